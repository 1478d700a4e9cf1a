/*
 * Callback that passes a selected certificate string back to whatever class implements it.
 */
package com.melnevel.connect.certificate;

public interface ListOfCertificates {

    void getCertificatesList(String selectedCertificate);

}
