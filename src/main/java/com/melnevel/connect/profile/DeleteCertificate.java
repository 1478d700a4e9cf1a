/*
 * Callback for deleting a certificate, given its id and its adapter position.
 */
package com.melnevel.connect.profile;

public interface DeleteCertificate {
     void deleteSelectedCertificate(String getCertificateId, int adapterPosition);

}
