/*
 * Converts a ScrapperStrategyDTO, a map from attribute name to an ordered list of scrapper rows,
 * to and from a compact JSON object. Each key holds an array of scrapper names, and an inactive
 * row is written with a leading '*' that fromJson strips back off into the active flag. toJson
 * wraps addJson, which can also write into a stringer the caller is already building. JSON errors
 * come out as unchecked RuntimeExceptions.
 */
package com.mivalix.view.movie.settings;

import com.mivalix.remote.dto.setting.ScrapperStrategyDTO;
import com.mivalix.remote.dto.setting.ScrapperStrategyRowDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class ScrapperStrategySerializer
{
    /**
     * Writes keys in sorted order, so the output is the same whatever order the map yields; rows
     * inside each array keep their list order.
     */
    public static void addJson(JSONStringer aStringer, ScrapperStrategyDTO aDTO) throws JSONException
    {
        List<String> aAttrs = new ArrayList<String>(aDTO.getMap().keySet());
        Collections.sort(aAttrs);

        aStringer.object();

        for (String aAttr : aAttrs)
        {
            aStringer.key(aAttr).array();

            List<ScrapperStrategyRowDTO> l = aDTO.getMap().get(aAttr);

            for (ScrapperStrategyRowDTO s : l)
            {
                // For example, an active row named foo becomes "foo" and an inactive one becomes
                // "*foo".
                aStringer.value((s.isActive() ? "" : "*") + s.getScrapperName());
            }

            aStringer.endArray();
        }

        aStringer.endObject();
    }

    /**
     * Returns the JSON text, or an empty string for a null DTO, so null does not round-trip:
     * fromJson only turns a null string back into null.
     */
    public static String toJson(ScrapperStrategyDTO aDTO)
    {
        if (aDTO == null)
        {
            return "";
        }

        try
        {
            List<String> aAttrs = new ArrayList<String>(aDTO.getMap().keySet());
            Collections.sort(aAttrs);

            JSONStringer aStringer = new JSONStringer();
            addJson(aStringer, aDTO);
            return aStringer.toString();
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a fresh HashMap-backed DTO, so the key order of the text is not kept, though each
     * array keeps its row order.
     */
    public static ScrapperStrategyDTO fromJson(String aJson)
    {
        if (aJson == null)
        {
            return null;
        }

        try
        {
            ScrapperStrategyDTO aDTO = new ScrapperStrategyDTO();
            aDTO.setMap(new HashMap<String, List<ScrapperStrategyRowDTO>>());

            JSONTokener aTokener = new JSONTokener(aJson);
            JSONObject aJsonObject = new JSONObject(aTokener);
            String[] aAttrs = JSONObject.getNames(aJsonObject);

            // getNames returns null for an empty object
            if (aAttrs == null)
            {
                return aDTO;
            }

            for (String aAttr : aAttrs)
            {
                List<ScrapperStrategyRowDTO> aRowDTOs = new ArrayList<ScrapperStrategyRowDTO>();
                aDTO.getMap().put(aAttr, aRowDTOs);

                // Every value must be a JSON array; any other value makes getJSONArray throw,
                // which is rethrown below.
                JSONArray aImporters = aJsonObject.getJSONArray(aAttr);

                for (int i = 0; i < aImporters.length(); i++)
                {
                    String aImporter = aImporters.getString(i);

                    boolean aActive = true;
                    // A leading '*' marks an inactive row: "*foo" becomes name "foo" with active
                    // false, and "foo" stays active.
                    if (aImporter.charAt(0) == '*')
                    {
                        // Inactive
                        aActive = false;
                        aImporter = aImporter.substring(1);
                    }

                    ScrapperStrategyRowDTO aRowDTO = new ScrapperStrategyRowDTO();
                    aRowDTO.setScrapperName(aImporter);
                    aRowDTO.setActive(aActive);

                    aRowDTOs.add(aRowDTO);
                }
            }

            return aDTO;
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }
    }
}
