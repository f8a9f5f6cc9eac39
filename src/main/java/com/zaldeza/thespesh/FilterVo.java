/*
 * Holds a subcategory's ID and name as public fields with matching getters and setters.
 */
package com.zaldeza.thespesh;

public class FilterVo {

    public String getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(String subCatId) {
        this.subCatId = subCatId;
    }

    public String subCatId;

    public String getSubcatname() {
        return subcatname;
    }

    public void setSubcatname(String subcatname) {
        this.subcatname = subcatname;
    }

    public String subcatname;


}
