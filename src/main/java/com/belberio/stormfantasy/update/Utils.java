/*
 * Finds resource ids by reflection on a generated R class.
 */
package com.belberio.stormfantasy.update;

public class Utils {
    /** The id of an R class's resource named "type.name", as its field is named; 0 when there is none. */
    public static int getResourceId(Class rClass, String name) {
        // For "layout.update" this loads R$layout and reads its static field update. A name
        // without a dot makes substring(0, -1) throw, which also gives 0.
        int dot = name.indexOf('.');
        try {
            return Class.forName(rClass.getName() + "$" + name.substring(0, dot), true, rClass.getClassLoader())
                    .getField(name.substring(dot + 1)).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
