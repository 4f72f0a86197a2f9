// Stand-in for the AMap (Autonavi) search SDK (not available from a registry): a typed-keyword query.
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword;
    private final String city;
    private String type;
    private boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public String getKeyword() { return keyword; }

    /** POI type codes the tips are limited to, joined with "|". */
    public void setType(String type) { this.type = type; }

    /** Whether tips stay inside the query's city. */
    public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }
}
