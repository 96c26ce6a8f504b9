/*
 * Pairs each of three strategy constants with a description string, and fromValue maps a
 * description back to its constant.
 */
package org.sn.hills7.mlottoluck.type;

public enum StrategyType {
    //Enums
    ADHOC_STRATEGY  ("Adhoc Strategy"),
    CUSTOM_STRATEGY ("Custom Built Strategy"),
    NO_STRATEGY     ("No Strategy");

    //Instance Variables
    private String description;

    //Constructor
    private StrategyType(String desc){
        description = desc;
    }

    //Accessors
    public String getDescription() {
        return description;
    }

    /**
     * The new text is shared by every user of this constant and changes what fromValue matches.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    //Methods
    public static StrategyType fromValue(String value){
        // Matching is exact and case-sensitive: "Adhoc Strategy" gives ADHOC_STRATEGY, while
        // "adhoc strategy" or null falls back to NO_STRATEGY.
        StrategyType criteria=NO_STRATEGY;

        for(StrategyType lcriteria: StrategyType.values()) {
            if(lcriteria.getDescription().equals(value)) {
                criteria=lcriteria;
                break;
            }
        }
        return criteria;
    }
}
