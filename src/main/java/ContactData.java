/** A form field of a setting item: title = what it is, key = its value, url = its label. */
final class ContactData {
    String title;
    String key;
    String url;
}
