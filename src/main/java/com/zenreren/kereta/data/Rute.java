/*
 * Holds one rute record: scalar string fields read from and written to org.json objects, plus an
 * ordered list of Subrute items and a Kereta reference that are filled only through addSubrute and
 * setKereta. parse copies each present, non-null key through the setters, each key in its own try
 * block so one JSONException does not stop the rest. toString writes the seven scalar fields as
 * indented JSON; the subrute list and the Kereta object appear in neither direction. getSubrutes
 * hands the list out as an array, whose first element SearchRuteResultComparator uses as the
 * departure when sorting.
 */
package com.zenreren.kereta.data;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class Rute {
    public static final String PRIMARY_KEY = "ruteId";
    public static final String TABLE_NAME = "rute";
    private String createdDate;
    /**
     * Set only by setKereta and not linked to keretaId; changing one does not update the other.
     */
    private Kereta kereta;
    private String keretaId;
    private String modifiedDate;
    private String ruteHari;
    private String ruteId;
    private String ruteName;
    private String ruteStatus;
    /**
     * Null until the first addSubrute call; elements keep insertion order.
     */
    private Vector<Subrute> subrutes;

    /**
     * Appends in call order and creates the vector on first use, so the first Subrute added
     * becomes index 0 in getSubrutes.
     */
    public void addSubrute(Subrute subrute)
    {
        if (this.subrutes == null)
            this.subrutes = new Vector<Subrute>();

        this.subrutes.add(subrute);
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public Kereta getKereta() {
        return kereta;
    }

    public String getKeretaId() {
        return keretaId;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getRuteHari() {
        return ruteHari;
    }

    public String getRuteId() {
        return ruteId;
    }

    public String getRuteName() {
        return ruteName;
    }

    public String getRuteStatus() {
        return ruteStatus;
    }

    /**
     * Returns null, not an empty array, when nothing was added; otherwise a new array in insertion
     * order, e.g. two adds give length 2 with the first added at index 0.
     */
    public Subrute[] getSubrutes() {

        Subrute[] hasil = null;

        if ((this.subrutes != null) && (!this.subrutes.isEmpty()))
        {
            hasil = new Subrute[this.subrutes.size()];
            // copyInto fills the freshly sized array, so callers can reorder or replace its slots
            // without touching the stored vector, while the Subrute objects themselves are shared.
            this.subrutes.copyInto(hasil);
        }

        return hasil;
    }

    /**
     * Absent or null keys leave current values in place; subrutes and kereta are never touched
     * here.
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
            if (!obj.isNull("ruteId")) {
                setRuteId(obj.getString("ruteId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("ruteName")) {
                setRuteName(obj.getString("ruteName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("ruteStatus")) {
                setRuteStatus(obj.getString("ruteStatus"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!obj.isNull("ruteHari")) {
                setRuteHari(obj.getString("ruteHari"));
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

    public void setKereta(Kereta kereta) {
        this.kereta = kereta;
    }

    public void setKeretaId(String keretaId) {
        this.keretaId = keretaId;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setRuteHari(String ruteHari) {
        this.ruteHari = ruteHari;
    }

    public void setRuteId(String ruteId) {
        this.ruteId = ruteId;
    }

    public void setRuteName(String ruteName) {
        this.ruteName = ruteName;
    }

    public void setRuteStatus(String ruteStatus) {
        this.ruteStatus = ruteStatus;
    }

    /**
     * All seven scalar keys are always written, with JSONObject.NULL for unset fields, under the
     * same names parse reads.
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
            if (this.getRuteId() != null) {
                obj.put("ruteId", this.getRuteId());
            } else {
                obj.put("ruteId", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.getRuteName() != null) {
                obj.put("ruteName", this.getRuteName());
            } else {
                obj.put("ruteName", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.getRuteStatus() != null) {
                obj.put("ruteStatus", this.getRuteStatus());
            } else {
                obj.put("ruteStatus", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.getRuteHari() != null) {
                obj.put("ruteHari", this.getRuteHari());
            } else {
                obj.put("ruteHari", JSONObject.NULL);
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
            // Indent factor 3 gives multi-line text; on a JSONException the default
            // Object.toString text is returned.
            ret = obj.toString(3);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = super.toString();
        }

        return ret;
    }
}
