/*
 * Names two template kinds, each paired with a lowercase key string that getDescription returns.
 */
package org.sn.hills7.mlottoluck.type;

public enum TemplateType {
    //Enums
    EMAIL_TEMPLATE("email_template"),
    FB_NUMBERS_TEMPLATE("fb_lotterynos_template");

    //Instance Variables
    private String description;

    //Constructor
    private TemplateType(String description){
        this.description = description;
    }

    //Accessors
    public final String getDescription() {
        return description;
    }
}
