package unnamed;

final class ValueFormatter
{

    /**
     * Returns one element as it reads back: null as null, a string quoted with '"' and '\'
     * escaped, and anything else as it prints.
     */
    static String valueToString(Object value)
    {
        if(value == null)
            return "null";
        if(!(value instanceof String))
            return value.toString();
        String text = (String)value;
        StringBuffer buffer = new StringBuffer();
        buffer.append('"');
        for(int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if(c == '"' || c == '\\')
                buffer.append('\\');
            buffer.append(c);
        }

        return buffer.append('"').toString();
    }
}
