package com.melnevel.connect.certificate;

import com.melnevel.connect.profile.StatusCodeStatusDataResponsePayLoad;

/**
 * Reply to the delete-certificate call. It only reports the outcome, so it is the shared
 * status reply.
 */
public class DeleteCertificateResponsePojo extends StatusCodeStatusDataResponsePayLoad {
}
