/*
 * Holds one subrute leg as string fields and converts it to and from org.json objects, with start
 * and end Stasiun references set only through their setters. parse copies each of nine present,
 * non-null keys into its field, each in a separate try block so a JSONException on one key is
 * printed and the rest still load. toString writes the same nine string fields as indented JSON;
 * the two Stasiun objects appear in neither direction. The departure string waktuBerangkat is what
 * SearchRuteResultComparator parses as HH:mm:ss to order Rute objects.
 */
package com.zenreren.kereta.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Subrute {
    public static final String PRIMARY_KEY = "subRuteId";
    public static final String TABLE_NAME = "subrute";
    private String createdDate;
    private String modifiedDate;
    /**
     * Read from key ruteId, the same key name Rute uses for its own id; Rute.addSubrute neither
     * sets nor compares it.
     */
    private String ruteId;
    /**
     * stasiunEnd and stasiunStart are held apart from stasiunEndId and stasiunStartId; setting an
     * object does not update its id string, and parse fills only the ids.
     */
    private Stasiun stasiunEnd;
    private String stasiunEndId;
    private Stasiun stasiunStart;
    private String stasiunStartId;
    private String subRuteId;
    private String subRuteName;
    /**
     * Kept as text, so a plain string comparison would place "10" before "2".
     */
    private String subRuteSequence;
    /**
     * Read by SearchRuteResultComparator as HH:mm:ss, e.g. 06:45:00; a value that fails that parse
     * makes the comparison return 0 after printing the error.
     */
    private String waktuBerangkat;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getRuteId() {
        return ruteId;
    }

    public Stasiun getStasiunEnd() {
        return stasiunEnd;
    }

    public String getStasiunEndId() {
        return stasiunEndId;
    }

    public Stasiun getStasiunStart() {
        return stasiunStart;
    }

    public String getStasiunStartId() {
        return stasiunStartId;
    }

    public String getSubRuteId() {
        return subRuteId;
    }

    public String getSubRuteName() {
        return subRuteName;
    }

    public String getSubRuteSequence() {
        return subRuteSequence;
    }

    /**
     * Returned as stored with no format check; the time is only interpreted when the comparator
     * parses it.
     */
    public String getWaktuBerangkat() {
        return waktuBerangkat;
    }

    /**
     * Absent or null keys leave fields unchanged, and stasiunStart and stasiunEnd keep whatever
     * their setters last gave them.
     */
    public void parse(JSONObject obj)
    {
        try {
            if (!obj.isNull("stasiunStartId")) {
                setStasiunStartId(obj.getString("stasiunStartId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("stasiunEndId")) {
                setStasiunEndId(obj.getString("stasiunEndId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("subRuteId")) {
                setSubRuteId(obj.getString("subRuteId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("subRuteName")) {
                setSubRuteName(obj.getString("subRuteName"));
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
        try {
            if (!obj.isNull("ruteId")) {
                setRuteId(obj.getString("ruteId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("waktuBerangkat")) {
                setWaktuBerangkat(obj.getString("waktuBerangkat"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("subRuteSequence")) {
                setSubRuteSequence(obj.getString("subRuteSequence"));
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

    public void setRuteId(String ruteId) {
        this.ruteId = ruteId;
    }

    public void setStasiunEnd(Stasiun stasiunEnd) {
        this.stasiunEnd = stasiunEnd;
    }

    public void setStasiunEndId(String stasiunEndId) {
        this.stasiunEndId = stasiunEndId;
    }

    public void setStasiunStart(Stasiun stasiunStart) {
        this.stasiunStart = stasiunStart;
    }

    public void setStasiunStartId(String stasiunStartId) {
        this.stasiunStartId = stasiunStartId;
    }

    public void setSubRuteId(String subRuteId) {
        this.subRuteId = subRuteId;
    }

    public void setSubRuteName(String subRuteName) {
        this.subRuteName = subRuteName;
    }

    public void setSubRuteSequence(String subRuteSequence) {
        this.subRuteSequence = subRuteSequence;
    }

    public void setWaktuBerangkat(String waktuBerangkat) {
        this.waktuBerangkat = waktuBerangkat;
    }

    /**
     * All nine string keys are always written, unset ones as JSONObject.NULL, under the same names
     * parse reads, so a fresh instance parsing the output gets the same string fields back.
     */
    public String toString()
    {
        JSONObject obj   = new JSONObject();
        try {
            if (this.getStasiunStartId() != null) {
                obj.put("stasiunStartId", this.getStasiunStartId());
            } else {
                obj.put("stasiunStartId", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.getStasiunEndId() != null) {
                obj.put("stasiunEndId", this.getStasiunEndId());
            } else {
                obj.put("stasiunEndId", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.getSubRuteId() != null) {
                obj.put("subRuteId", this.getSubRuteId());
            } else {
                obj.put("subRuteId", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.getSubRuteName() != null) {
                obj.put("subRuteName", this.getSubRuteName());
            } else {
                obj.put("subRuteName", JSONObject.NULL);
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
        try {
            if (this.getRuteId() != null) {
                obj.put("ruteId", this.getRuteId());
            } else {
                obj.put("ruteId", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.getWaktuBerangkat() != null) {
                obj.put("waktuBerangkat", this.getWaktuBerangkat());
            } else {
                obj.put("waktuBerangkat", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.getSubRuteSequence() != null) {
                obj.put("subRuteSequence", this.getSubRuteSequence());
            } else {
                obj.put("subRuteSequence", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ret = null;
        try {
            // Indent factor 3 yields multi-line text; if it throws, the default Object.toString
            // text is returned.
            ret = obj.toString(3);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = super.toString();
        }

        return ret;
    }
}
