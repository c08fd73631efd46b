/*
 * Mutable holder for four text labels of an item: caption, description, subtitle and name. Each
 * field starts null, and the setters store values as given, with no validation.
 */
package state;

public final class ItemLabels {
    private String caption;

    public final String getCaption() {
        return caption;
    }

    private String description;

    public final String getDescription() {
        return description;
    }

    private String subtitle;

    public final String getSubtitle() {
        return subtitle;
    }

    private String name;

    public final String getName() {
        return name;
    }

    /**
     * The setters can be called in any order; none affects another field.
     */
    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
