/*
 * Holds one stasiun record as string fields, converts it to and from org.json objects, and keeps a
 * list of StasiunAlias entries filled only through addStasiunAlias. parse copies each present,
 * non-null key through the setters, with a separate try block per key so a JSONException on one
 * key is printed and the rest still load. toString writes the five scalar fields as indented JSON;
 * the alias list is neither read nor written there.
 */
package com.zenreren.kereta.data;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Stasiun {
    public static final String PRIMARY_KEY = "stasiunId";
    public static final String TABLE_NAME = "stasiun";
    private String createdDate;
    private String modifiedDate;
    /**
     * Null until the first addStasiunAlias call; holds aliases in insertion order.
     */
    private ArrayList<StasiunAlias> stasiunAlias;
    private String stasiunCode;
    private String stasiunId;
    private String stasiunName;

    /**
     * Creates the list on first use and then appends, so adding the same alias twice keeps two
     * entries.
     */
    public void addStasiunAlias(StasiunAlias stasiunAlias)
    {
        if (this.stasiunAlias == null)
            this.stasiunAlias = new ArrayList<StasiunAlias>();

        this.stasiunAlias.add(stasiunAlias);
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Returns the stored list itself, not a copy, so callers adding to it change this object; it
     * is null when no alias was ever added.
     */
    public ArrayList<StasiunAlias> getStasiunAlias() {
        return stasiunAlias;
    }

    public String getStasiunCode() {
        return stasiunCode;
    }

    public String getStasiunId() {
        return stasiunId;
    }

    public String getStasiunName() {
        return stasiunName;
    }

    /**
     * Keys that are absent or null leave the matching field unchanged, so parse can overlay
     * partial JSON onto an already filled object.
     */
    public void parse(JSONObject obj)
    {
        try {
            if (!obj.isNull("stasiunId")) {
                setStasiunId(obj.getString("stasiunId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("stasiunName")) {
                setStasiunName(obj.getString("stasiunName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("stasiunCode")) {
                setStasiunCode(obj.getString("stasiunCode"));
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

    public void setStasiunCode(String stasiunCode) {
        this.stasiunCode = stasiunCode;
    }

    public void setStasiunId(String stasiunId) {
        this.stasiunId = stasiunId;
    }

    public void setStasiunName(String stasiunName) {
        this.stasiunName = stasiunName;
    }

    /**
     * Every scalar key is written even when unset, as JSONObject.NULL, so the output always
     * carries stasiunId, stasiunName, stasiunCode, createdDate and modifiedDate.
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
            if (this.getStasiunName() != null) {
                obj.put("stasiunName", this.getStasiunName());
            } else {
                obj.put("stasiunName", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (this.getStasiunCode() != null) {
                obj.put("stasiunCode", this.getStasiunCode());
            } else {
                obj.put("stasiunCode", JSONObject.NULL);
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
            // Indent factor 3 gives multi-line text; if it throws, the default Object.toString
            // text is returned.
            ret = obj.toString(3);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = super.toString();
        }

        return ret;
    }
}
