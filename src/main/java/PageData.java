import java.util.Vector;

/**
 * A setting (title, content = URL of its items) or one of its items (date, status, author = key,
 * source = current value, link = where a binding is posted, list = its form fields or null).
 */
final class PageData {
    String title;
    String content;
    String status;
    String author;
    Vector list;
    String link;
    String date;
    String source;
}
