/*
 * Sorts Rute objects by the HH:mm:ss departure time of their first Subrute, earliest first, e.g.
 * 07:30:00 before 13:05:00.
 */
package com.zenreren.kereta.common;

import com.zenreren.kereta.data.Rute;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class SearchRuteResultComparator implements Comparator<Rute> {

    @Override
    public int compare(Rute rute1, Rute rute2) {
        // Stays 0 if either time fails to parse, so that pair compares equal after the stack trace
        // is printed.
        int result = 0;
        // getSubrutes returns null for a Rute with no subrutes, so each Rute compared needs at
        // least one.
        String waktu1String = rute1.getSubrutes()[0].getWaktuBerangkat();
        String waktu2String= rute2.getSubrutes()[0].getWaktuBerangkat();

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        try {
            Date waktu1Date = formatter.parse(waktu1String);
            Date waktu2Date = formatter.parse(waktu2String);

            result = waktu1Date.compareTo(waktu2Date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return result;
    }

}
