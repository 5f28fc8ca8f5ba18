/*
 * Parses an older response format into a list of Family objects, each holding its films. parse
 * replaces the list, and handleRoot walks film_family_types. handleFamily builds each family and
 * passes it directly to handleFilm, so films link to their family by reference rather than by list
 * position. getResult returns null until parse has run once.
 */
package com.belririx.solargard.domain.handlers;

import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.httpclient.RemoteJHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldDataJHandler implements RemoteJHandler {

    private List<Family> families;

    @Override
    public void parse(final JSONObject theJObject) {
        families = new ArrayList<>();
        handleRoot(theJObject);
    }

    @Override
    public Object getResult() {
        return families;
    }

    private void handleRoot(final JSONObject theJObject) {
        // A missing array leaves the list empty. Elements that are not objects are skipped.
        JSONArray jArray = theJObject.optJSONArray("film_family_types");

        if (jArray == null) {
            return;
        }

        for (int i = 0, size = jArray.length(); i < size; i++) {
            JSONObject jObject = jArray.optJSONObject(i);

            if (jObject != null) {
                handleFamily(jObject);
            }
        }
    }

    private void handleFamily(final JSONObject theJObject) {
        Family family = new Family();
        family.setServerId(theJObject.optLong("id"));
        // Here the product type id comes from each family's own JSON, not from an enclosing
        // element.
        family.setProductTypeId(theJObject.optLong("p_type_id"));
        family.setName(theJObject.optString("name"));
        JSONArray jArray = theJObject.optJSONArray("films");

        if (jArray != null) {
            for (int i = 0, size = jArray.length(); i < size; i++) {
                JSONObject jObject = jArray.optJSONObject(i);

                if (jObject != null) {
                    handleFilm(jObject, family);
                }
            }
        }

        // The family is added only after all of its films have been attached.
        families.add(family);
    }

    private void handleFilm(final JSONObject theJObject, final Family theFamily) {
        Film film = new Film();
        film.setServerId(theJObject.optLong("id"));
        film.setName(theJObject.optString("name"));
        // Each film is tagged with its family's server id.
        film.setServerFamilyId(theFamily.getServerId());
        theFamily.getFilms().add(film);
    }

}
