/** A form field of a setting item: name = what it is, value, label. */
final class FormField {
    String name;
    String value;
    String label;
}
