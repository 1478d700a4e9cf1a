/*
 * Jackson writes this request body from two fields: the user's id under "regId" and the chosen
 * languages under "preferableLanguages". Each element reuses the Datum type of the languages
 * reply, so entries taken from that reply can be sent back without any conversion.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.melnevel.connect.languages.LanguagesRespPayLoad;

import java.util.List;

/**
 * Body of updatePreferableLangService: the user and the full list of languages they prefer.
 */
public class PreferableLangReqPayLoad {
    @JsonProperty("regId")
    private String regId;
    @JsonProperty("preferableLanguages")
    private List<LanguagesRespPayLoad.Datum> preferableLanguages;

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public List<LanguagesRespPayLoad.Datum> getPreferableLanguages() {
        return preferableLanguages;
    }

    public void setPreferableLanguages(List<LanguagesRespPayLoad.Datum> preferableLanguages) {
        this.preferableLanguages = preferableLanguages;
    }
}
