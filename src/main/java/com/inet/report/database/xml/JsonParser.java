/*
 * Turns a JSON or JSONP stream into a sequence of XML pull events, so JSON can be fed to the same
 * tree building as XML. Each object member becomes an element named after its key, and each array
 * item repeats the element named after the array's key. Scalars become a text event followed by a
 * queued end event, so {"a":1} yields json start, a start, text 1, a end, json end. Characters are
 * read one at a time with one character of push back. valueDepth, braceDepth and containerStack
 * together decide whether a token is a key or a value and which element a comma or bracket closes.
 */
package com.inet.report.database.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import javax.xml.stream.XMLStreamConstants;

/**
 * Implementation of a JSON to XML pull parser.
 */
public class JsonParser implements XmlPullReader
{

    private final Reader reader;

    /**
     * One character of look-ahead, which readChar returns before reading from the reader again.
     * The constructor uses it to peek, and readUnquoted uses it to hand delimiters back to
     * nextEvent.
     */
    private boolean pushedBack;

    private int pushedChar;

    private String localName;

    private String text;

    /**
     * True when the current text came from a quoted string; it is reported through isCdata.
     */
    private boolean quoted;

    /**
     * Event queued for the next call, -1 for none; set to END_ELEMENT after text to close the element
     * and END_DOCUMENT after the end of the data.
     */
    private int nextEvent = -1;

    /**
     * Counts the elements opened for values and not yet closed. When it is below braceDepth the
     * parser is at a key position, and when it equals braceDepth the next token is a value.
     */
    private int valueDepth;

    /**
     * Count depth of { only. Needed to detect the end of a row.
     */
    private int braceDepth;

    /**
     * Stack of open containers: the literal "{" for an object and the element name for an array.
     * This lets a comma tell whether it separates members or repeats the array element.
     */
    private final ArrayList<String> containerStack = new ArrayList<>();

    /**
     * Shared by the constructor, readQuoted and readUnquoted; each read resets it, so its content
     * is only valid until the next read.
     */
    private final StringBuilder buffer = new StringBuilder();

    /**
     * Creates a parser for the given reader.
     * 
     * @param reader the JSON source.
     * @throws IOException if fail to read
     */
    public JsonParser( Reader reader ) throws IOException
    {
        this.reader = reader;
        nextEvent = XMLStreamConstants.START_ELEMENT;
        int ch = skipWhitespace();
        unread( ch );
        // The first non-blank character is pushed back so that nextEvent reads the opening bracket
        // itself.
        switch( ch )
        {
            case '[':
            case '{':
                // JSON contains no root element name, so a fixed name is used
                localName = "json";
                break;
            // Anything else is treated as a JSONP call, and the text up to "(" becomes the root
            // name. So "cb({...})" yields root "cb", and the closing ")" later ends the document;
            // input without "(" is rejected.
            default:
                StringBuilder name = buffer;
                while( true )
                {
                    ch = readChar();
                    switch( ch )
                    {
                        case -1:
                            throw new IOException( "Invalid Json data" );
                        case '(':
                            localName = name.toString().trim();
                            return;
                        default:
                            name.append( (char)ch );
                    }
                }
        }
    }

    @Override
    public void close() throws IOException
    {
        reader.close();
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public boolean isCdata()
    {
        return quoted;
    }

    @Override
    public String getLocalName()
    {
        return localName;
    }

    @Override
    public String getAttribute( String ns )
    {
        return null;
    }

    @Override
    public String getNamespaceURI()
    {
        return null;
    }

    /**
     * Gets the next event: 1 start element, 2 end element, 4 text.
     */
    @Override
    public int nextEvent() throws IOException
    {
        try
        {
            // A queued event is delivered before any more input is read. This supplies the
            // END_ELEMENT after text, the sibling START_ELEMENT after a comma, and END_DOCUMENT.
            if( nextEvent >= 0 )
            {
                int event = nextEvent;
                nextEvent = -1;
                return event;
            }
            // name carries a key read by the quoted or unquoted case across loop turns until the
            // following colon.
            String name = null;
            while( true )
            {
                int ch = skipWhitespace();
                switch( ch )
                {
                    case ':': // between name and value
                        // valueDepth rises to braceDepth here, so the next token is read as the
                        // value of this key.
                        localName = name;
                        valueDepth++;
                        return XMLStreamConstants.START_ELEMENT;
                    case ',': // next name/value pair
                        // For an array, the sibling repeats the array's name. After an object item
                        // the item element is still open, so END_ELEMENT is returned now and
                        // START_ELEMENT is queued; [{"a":1},{"a":2}] thus gives two separate item
                        // elements.
                        name = containerStack.get( containerStack.size() - 1 );
                        if( name != "{" )
                        {
                            localName = name;
                            // After a scalar the element was already closed by the queued end
                            // event, so only the sibling is opened.
                            if( valueDepth < braceDepth )
                            {
                                valueDepth++;
                                return XMLStreamConstants.START_ELEMENT;
                            }
                            nextEvent = XMLStreamConstants.START_ELEMENT;
                            return XMLStreamConstants.END_ELEMENT;
                        }
                        // In an object, a member whose value was an object stays open after its
                        // closing brace, and the comma closes it here. After a scalar member there
                        // is nothing left to close.
                        if( valueDepth >= braceDepth )
                        {
                            valueDepth--;
                            return XMLStreamConstants.END_ELEMENT;
                        }
                        break;
                    case '"':
                    case '\'':
                        name = readQuoted( (char)ch );
                        // Below braceDepth a quoted string is a key: it is kept in name and no
                        // event is returned.
                        if( valueDepth < braceDepth )
                        {
                            break;
                        }
                        text = name;
                        quoted = true;
                        nextEvent = XMLStreamConstants.END_ELEMENT;
                        valueDepth--;
                        return XMLStreamConstants.CHARACTERS;
                    case '[': // array element
                        // An array at the top level has no key, so it gets an element named
                        // "array". A nested array emits no event and only pushes the current key,
                        // so its items reuse that name.
                        if( valueDepth == 0 )
                        {
                            localName = "array";
                            containerStack.add( localName );
                            return XMLStreamConstants.START_ELEMENT;
                        }
                        containerStack.add( localName );
                        break;
                    case ']':
                        containerStack.remove( containerStack.size() - 1 );
                        // Closes the last item element if it is still open, as happens after an
                        // array of objects.
                        if( valueDepth >= braceDepth )
                        {
                            valueDepth--;
                            return XMLStreamConstants.END_ELEMENT;
                        }
                        break;
                    case '{':
                        containerStack.add( "{" );
                        braceDepth++;
                        break;
                    case '}': // end of object
                        containerStack.remove( containerStack.size() - 1 );
                        braceDepth--;
                        // If valueDepth exceeds the new braceDepth, a member whose value was an
                        // object is still open and is closed here; in {"o":{"p":1}} the outer
                        // brace closes "o".
                        if( valueDepth > braceDepth )
                        {
                            valueDepth--;
                            return XMLStreamConstants.END_ELEMENT;
                        }
                        break;
                    case ')': // end of a JSONP call
                    case -1: // end of data
                        // End of input closes the root element first, then reports END_DOCUMENT.
                        this.nextEvent = XMLStreamConstants.END_DOCUMENT;
                        return XMLStreamConstants.END_ELEMENT;
                    default:
                        unread( ch );
                        name = readUnquoted();
                        if( valueDepth < braceDepth )
                        {
                            break;
                        }
                        // Unquoted values are trimmed because readUnquoted keeps blanks before a
                        // delimiter. The literal null becomes null text, while true, false and
                        // numbers stay as text.
                        text = name.trim();
                        if( text.equals( "null" ) )
                        {
                            text = null;
                        }
                        quoted = false;
                        nextEvent = XMLStreamConstants.END_ELEMENT;
                        valueDepth--;
                        return XMLStreamConstants.CHARACTERS;
                }
            }
        }
        catch( RuntimeException e )
        {
            throw new IOException( "Invalid Json data", e );
        }
    }

    private int skipWhitespace() throws IOException
    {
        int ch = readChar();
        // Every character from 0 to 32, control characters included, counts as whitespace, and -1
        // ends the loop at EOF.
        while( ch <= 32 && ch >= 0 )
        {
            ch = readChar();
        }
        return ch;
    }

    private int readChar() throws IOException
    {
        if( pushedBack )
        {
            pushedBack = false;
            return pushedChar;
        }
        return reader.read();
    }

    private void unread( int ch )
    {
        pushedChar = ch;
        pushedBack = true;
    }

    /**
     * Reads up to the matching quote, and the other quote character counts as plain text, so
     * 'it"s' is read as it"s. A line break or EOF inside the string is an error.
     */
    private String readQuoted( char endCh ) throws IOException
    {
        StringBuilder sb = buffer;
        sb.setLength( 0 );
        while( true )
        {
            int ch = readChar();
            switch( ch )
            {
                case '\"':
                case '\'':
                    if( ch == endCh )
                    {
                        return sb.toString();
                    }
                    sb.append( (char)ch );
                    break;
                case -1: // EOF
                case '\r': // LINEFEED
                case '\n': // LINEFEED
                    throw new IOException( "Quotation mark not cloesd." );
                case '\\':
                    int esc = readChar();
                    switch( esc )
                    {
                        // escapes
                        case '\"':
                        case '\'':
                        case '\\':
                        case '/':
                            {
                                sb.append( (char)esc );
                                break;
                            }
                        case 'b':
                            {
                                sb.append( '\b' );
                                break;
                            }
                        case 'f':
                            {
                                sb.append( '\f' );
                                break;
                            }
                        case 'n':
                            {
                                sb.append( '\n' );
                                break;
                            }
                        case 'r':
                            {
                                sb.append( '\r' );
                                break;
                            }
                        case 't':
                            {
                                sb.append( '\t' );
                                break;
                            }
                        case 'u':
                            {
                                // UNICODE
                                StringBuilder uni = new StringBuilder();
                                // Exactly four characters are read as hex and produce a single
                                // char. Malformed digits throw NumberFormatException, which
                                // nextEvent turns into an IOException.
                                for( int i = 0; i < 4; i++ )
                                {
                                    uni.append( (char)readChar() );
                                }
                                sb.append( (char)Integer.parseInt( uni.toString(), 16 ) );
                                break;
                            }
                        default:
                            throw new IOException( "Illegal escape character:" + (char)esc );
                    }
                    break;
                default:
                    sb.append( (char)ch );
            }
        }
    }

    /**
     * Reads a bare token until a delimiter, which is pushed back for nextEvent to handle; at EOF
     * the token simply ends.
     */
    private String readUnquoted() throws IOException
    {
        StringBuilder sb = buffer;
        sb.setLength( 0 );
        while( true )
        {
            int ch = readChar();
            switch( ch )
            {
                case -1:
                    return sb.toString();
                case ':':
                case ',':
                case ']':
                case '}':
                    unread( ch );
                    return sb.toString();
                default:
                    sb.append( (char)ch );
            }
        }
    }

}
