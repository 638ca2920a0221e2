import java.util.Vector;

/**
 * A setting (title, itemsUrl = URL of its items) or one of its items (date, status, key,
 * source = current value, link = where a binding is posted, list = its form fields or null).
 */
final class PageData {
    String title;
    String itemsUrl;
    String status;
    String key;
    Vector list;
    String link;
    String date;
    String source;
}
