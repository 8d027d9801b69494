/*
 * Groups the City type. City holds only a name and is Serializable, so it can be stored through
 * Java serialization, for example in a Bundle.
 */
package com.android.cheyooh.Models.violate;

import java.io.Serializable;

/**
 * 违章查询城市
 */
public class CityMuchModels {

    public static class City implements Serializable {
        private static final long serialVersionUID = 1L;
        private String mName;

        public City(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }
}
