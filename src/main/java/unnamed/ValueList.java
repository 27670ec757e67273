/*
 * Parses a JSON array text through Tokenizer into a Vector of values, all within the constructor.
 * getString reads back one element as text, and toString joins every element through
 * ValueFormatter.
 */
package unnamed;

import java.util.Vector;

public final class ValueList
{
    public ValueList()
    {
        elements = new Vector();
    }

    /**
     * Reads values separated by ',' or ';' up to ']'. An empty slot before a comma becomes null,
     * so "[,1]" gives null and 1. A separator directly before ']' ends the list, so "[1,]" has one
     * element. Any other character after a value throws the tokenizer's syntax error.
     */
    public ValueList(Tokenizer tokenizer) throws ParseException
    {
        this();
        if(tokenizer.nextNonSpace() != '[')
            throw tokenizer.syntaxError("A JSONArray text must start with '['");
        if(tokenizer.nextNonSpace() == ']')
        {
            return;
        }
        else
        {
            // back() pushes the peeked character back, so the next read starts on it.
            tokenizer.back();
            do
            {
                if(tokenizer.nextNonSpace() == ',')
                {
                    tokenizer.back();
                    elements.addElement(null);
                }
                else
                {
                    tokenizer.back();
                    elements.addElement(tokenizer.nextValue());
                }
                switch(tokenizer.nextNonSpace())
                {
                default:
                    throw tokenizer.syntaxError("Expected a ',' or ']'");

                case ',':
                case ';':
                    if(tokenizer.nextNonSpace() == ']')
                        return;
                    tokenizer.back();
                    break;

                case ']':
                    return;
                }
            } while(true);
        }
    }

    public ValueList(String text) throws ParseException
    {
        this(new Tokenizer(text));
    }

    public final String getString(int index) throws ParseException
    {
        // An out-of-range index and a null element both throw ParseException.
        Object obj = index < 0 || index >= elements.size() ? null : elements.elementAt(index);
        if(obj == null)
            throw new ParseException((new StringBuffer()).append("JSONArray[").append(index).append("] not found.").toString());
        else
            return obj.toString();
    }

    private String join(String separator) throws ParseException
    {
        int len = elements.size();
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < len; i++)
        {
            if(i > 0)
                buffer.append(separator);
            // Each element is formatted by ValueFormatter, with the separator only between
            // elements.
            buffer.append(ValueFormatter.valueToString(elements.elementAt(i)));
        }

        return buffer.toString();
    }

    public final int size()
    {
        return elements.size();
    }

    public final String toString()
    {
        String s = null;
        try
        {
            s = (new StringBuffer()).append('[').append(join(",")).append(']').toString();
        }
        catch(Exception exception)
        {
            // Formatting failures make toString return null instead of throwing.
            return null;
        }
        return s;
    }

    private Vector elements;
}
