/*
 * A LinkedHashMap that can also look up entries by position in insertion order, walking the entry
 * set from the start on every call.
 */
package com.melnevel.connect.certificate;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CustomHashMap<k ,v> extends LinkedHashMap<k,v>{

    //get value at index i
    public v getValue(int index){
        Map.Entry<k,v> entry =getEntry(index);
        return entry == null ? null : entry.getValue();
    }

    //get entry at index i
    public Map.Entry<k, v> getEntry(int index){
        Set<Map.Entry<k, v>> entries = entrySet();
        int count=0;
        for(Map.Entry<k, v> entry : entries){
            // Example: with keys a, b and c, index 1 returns b; a negative or too-large index
            // matches nothing and gives null.
            if(index ==count++)
                return entry;
        }
        return null;
    }
}
