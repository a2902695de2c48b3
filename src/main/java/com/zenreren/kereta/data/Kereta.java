/*
 * Holds one kereta record as string fields and converts it to and from org.json objects. parse
 * copies each key that is present and non-null into its field through the setters, and toString
 * writes all four fields back as an indented JSON string. The JSON key keretaName maps to the
 * keretaNo field in both directions. Each key has its own try block, so a JSONException on one key
 * is printed and the remaining keys are still handled.
 */
package com.zenreren.kereta.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Kereta {
    public static final String PRIMARY_KEY = "keretaId";
    public static final String TABLE_NAME = "kereta";
    private String createdDate;
    private String keretaId;
    private String keretaNo;
    private String modifiedDate;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getKeretaId() {
        return keretaId;
    }

    public String getKeretaNo() {
        return keretaNo;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Absent or null keys leave the field's current value in place, so calling parse on a filled
     * object only overwrites what the JSON supplies.
     */
    public void parse(JSONObject obj)
    {
        try {
            if (!obj.isNull("keretaId")) {
                setKeretaId(obj.getString("keretaId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("keretaName")) {
                setKeretaNo(obj.getString("keretaName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("createdDate")) {
                setCreatedDate(obj.getString("createdDate"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("modifiedDate")) {
                setModifiedDate(obj.getString("modifiedDate"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setKeretaId(String keretaId) {
        this.keretaId = keretaId;
    }

    public void setKeretaNo(String keretaNo) {
        this.keretaNo = keretaNo;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Unset fields are written as JSONObject.NULL rather than left out, so the output always has
     * all four keys, and a fresh instance parsing it ends with the same field values.
     */
    public String toString()
    {
        JSONObject obj   = new JSONObject();
        try {
            if (this.getKeretaId() != null) {
                obj.put("keretaId", this.getKeretaId());
            } else {
                obj.put("keretaId", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.getKeretaNo() != null) {
                obj.put("keretaName", this.getKeretaNo());
            } else {
                obj.put("keretaName", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.getCreatedDate() != null) {
                obj.put("createdDate", this.getCreatedDate());
            } else {
                obj.put("createdDate", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.getModifiedDate() != null) {
                obj.put("modifiedDate", this.getModifiedDate());
            } else {
                obj.put("modifiedDate", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ret = null;
        try {
            // Indent factor 3 yields multi-line text; if it throws, the default Object.toString
            // text is returned instead.
            ret = obj.toString(3);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = super.toString();
        }

        return ret;
    }
}
