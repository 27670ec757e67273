package unnamed;

/**
 * Reads a list text one character or one value at a time.
 */
public final class Tokenizer
{

    public Tokenizer(String text)
    {
        this.text = text;
        position = 0;
    }

    /**
     * Consumes and returns the next character that is not white space, or 0 at the end.
     */
    public final char nextNonSpace()
    {
        while(position < text.length() && text.charAt(position) <= ' ')
            position++;
        char c = position < text.length() ? text.charAt(position) : 0;
        position++;
        return c;
    }

    /**
     * Steps back one character, so that the next read sees it again.
     */
    public final void back()
    {
        position--;
    }

    /**
     * Reads a quoted string, a nested list, or a number, true, false or null.
     */
    public final Object nextValue() throws ParseException
    {
        char c = nextNonSpace();
        if(c == '"')
            return nextString();
        back();
        if(c == '[')
            return new ValueList(this);
        int start = position;
        while(position < text.length() && ",;]".indexOf(text.charAt(position)) < 0)
            position++;
        String word = text.substring(start, position).trim();
        if(word.equals("true"))
            return Boolean.TRUE;
        if(word.equals("false"))
            return Boolean.FALSE;
        if(word.equals("null"))
            return null;
        try
        {
            if(word.indexOf('.') >= 0 || word.indexOf('e') >= 0 || word.indexOf('E') >= 0)
                return Double.valueOf(word);
            return new Long(Long.parseLong(word));
        }
        catch(NumberFormatException exception)
        {
            throw syntaxError((new StringBuffer()).append("Unexpected value '").append(word).append('\'').toString());
        }
    }

    private String nextString() throws ParseException
    {
        StringBuffer buffer = new StringBuffer();
        while(position < text.length())
        {
            char c = text.charAt(position++);
            if(c == '"')
                return buffer.toString();
            if(c == '\\' && position < text.length())
                c = text.charAt(position++);
            buffer.append(c);
        }
        throw syntaxError("Unterminated string");
    }

    public final ParseException syntaxError(String message)
    {
        return new ParseException((new StringBuffer()).append(message).append(" at character ").append(position).toString());
    }

    private final String text;
    private int position;
}
