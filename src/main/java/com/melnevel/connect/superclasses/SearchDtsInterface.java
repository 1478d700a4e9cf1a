package com.melnevel.connect.superclasses;

import com.melnevel.connect.home.SearchResponsePayLoad;
import com.melnevel.connect.utils.MyCustomProgressDialog;

/**
 * Receives the result of SuperCompatActivity's topic search. On success the search's progress
 * dialog is handed over, and the receiver dismisses it.
 */
public interface SearchDtsInterface {

    void loadSearchResult(SearchResponsePayLoad responsePayLoad, MyCustomProgressDialog pg_dialog);

    void loadSearchFailureResult(String errorMessage);
}
