package author;

/**
 * The author named in keys.xml.
 */
public class Author {
    public String name;
    public String uri;
}
