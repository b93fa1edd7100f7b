package com.zego.videoconference.business.activity.region;

import java.util.List;

/**
 * One letter group of the country list, read by Gson as CountryGroup[] from the country config JSON:
 * [{"key":"A","data":[{"countryName":"…","phoneCode":"93","group":"A"},…]},…].
 * The first group has key "hot".
 */
public class CountryGroup {

    private String key;
    private List<Country> data;

    public String getKey() {
        return key;
    }

    public List<Country> getData() {
        return data;
    }

    public static class Country {
        private String countryName;
        private String phoneCode;
        private String group;

        public String getCountryName() {
            return countryName;
        }

        public String getPhoneCode() {
            return phoneCode;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }
    }
}
