/*
 * Holds one stasiun alias record as five string fields and converts it to and from org.json
 * objects. parse copies each present, non-null key into its field through the setters, and
 * toString writes all five back as indented JSON under the same key names. Each key is handled in
 * its own try block, so a JSONException on one key is printed and the others are still processed.
 */
package com.zenreren.kereta.data;

import org.json.JSONException;
import org.json.JSONObject;

public class StasiunAlias {
    public static final String PRIMARY_KEY = "stasiunAliasId";
    public static final String TABLE_NAME = "stasiunAlias";
    private String createdDate;
    private String modifiedDate;
    private String stasiunAliasId;
    private String stasiunAliasName;
    /**
     * Read from the JSON key stasiunId, the same key name Stasiun uses for its own identifier;
     * only the string is stored, and no Stasiun object is held or looked up here.
     */
    private String stasiunId;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getStasiunAliasName() {
        return stasiunAliasName;
    }

    public String getStasiunAliasId() {
        return stasiunAliasId;
    }

    public String getStasiunId() {
        return stasiunId;
    }

    /**
     * Absent or null keys leave their fields as they were, so a fresh instance keeps null for any
     * key the JSON lacks.
     */
    public void parse(JSONObject obj)
    {
        try {
            if (!obj.isNull("stasiunAliasId")) {
                setStasiunAliasId(obj.getString("stasiunAliasId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("stasiunAliasName")) {
                setStasiunAliasName(obj.getString("stasiunAliasName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("stasiunId")) {
                setStasiunId(obj.getString("stasiunId"));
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

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setStasiunAliasId(String stasiunAliasId) {
        this.stasiunAliasId = stasiunAliasId;
    }

    public void setStasiunId(String stasiunId) {
        this.stasiunId = stasiunId;
    }

    public void setStasiunAliasName(String stasiunAliasName) {
        this.stasiunAliasName = stasiunAliasName;
    }

    /**
     * Unset fields become JSONObject.NULL rather than being dropped, so the result always holds
     * all five keys, and a fresh instance parsing it ends with the same field values.
     */
    public String toString()
    {
        JSONObject obj   = new JSONObject();
        try {
            if (this.getStasiunId() != null) {
                obj.put("stasiunId", this.getStasiunId());
            } else {
                obj.put("stasiunId", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.getStasiunAliasName() != null) {
                obj.put("stasiunAliasName", this.getStasiunAliasName());
            } else {
                obj.put("stasiunAliasName", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (this.getStasiunAliasId() != null) {
                obj.put("stasiunAliasId", this.getStasiunAliasId());
            } else {
                obj.put("stasiunAliasId", JSONObject.NULL);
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
            // Indent factor 3 yields multi-line text; on a JSONException the default
            // Object.toString text is returned instead.
            ret = obj.toString(3);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = super.toString();
        }

        return ret;
    }
}
