/*
 * Holds a title with an optional description and an optional Intent, chosen by which of the three
 * constructors is used; the field a constructor leaves out stays null, so callers of getDesc or
 * getIntent must allow for null.
 */
package lg.electronics.catalogue.models;

import android.content.Intent;

public class AboutItem {

    private String title;
    private String desc;
    private Intent intent;

    public AboutItem(String title, Intent intent) {
        this.title = title;
        this.intent = intent;
    }

    public AboutItem(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public AboutItem(String title, String desc, Intent intent) {
        this.title = title;
        this.desc = desc;
        this.intent = intent;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public Intent getIntent() {
        return intent;
    }
}
