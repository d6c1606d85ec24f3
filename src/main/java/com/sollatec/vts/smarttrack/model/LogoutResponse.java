package com.sollatec.vts.smarttrack.model;

/**
 * Reply of logout. The app reads nothing from it; it has the shape of BaseResponse.
 */
public class LogoutResponse extends BaseResponse {
}
