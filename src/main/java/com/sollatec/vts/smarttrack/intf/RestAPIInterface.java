/*
 * Retrofit endpoints of the tracking backend, each a path under sspl.svc resolved against the base
 * URL the Retrofit instance is built with. Every method returns an unexecuted Call, which the
 * caller runs with execute or enqueue. A Call runs only once, so a retry needs clone(). All calls
 * except getCompanyInfo are POSTs that send the given object as the body, converted by the
 * configured converter, and parse the reply into the named response type. Several endpoints share
 * one request or response class.
 */
package com.sollatec.vts.smarttrack.intf;

import com.sollatec.vts.smarttrack.model.AllMapRequest;
import com.sollatec.vts.smarttrack.model.AllMapResponseModel;
import com.sollatec.vts.smarttrack.model.AllVehicleTripListResponse;
import com.sollatec.vts.smarttrack.model.BaseResponse;
import com.sollatec.vts.smarttrack.model.ChartDataRequest;
import com.sollatec.vts.smarttrack.model.ChartDataResponse;
import com.sollatec.vts.smarttrack.model.CompanyInfoResponse;
import com.sollatec.vts.smarttrack.model.ComplaintRequest;
import com.sollatec.vts.smarttrack.model.ComplaintResponse;
import com.sollatec.vts.smarttrack.model.ForgotPasswordRequest;
import com.sollatec.vts.smarttrack.model.HarshBrakeListResponse;
import com.sollatec.vts.smarttrack.model.HistoryResponse;
import com.sollatec.vts.smarttrack.model.LoginRequest;
import com.sollatec.vts.smarttrack.model.LoginResponse;
import com.sollatec.vts.smarttrack.model.LogoutRequest;
import com.sollatec.vts.smarttrack.model.LogoutResponse;
import com.sollatec.vts.smarttrack.model.SetProfileRequest;
import com.sollatec.vts.smarttrack.model.SpeedViolationListResponse;
import com.sollatec.vts.smarttrack.model.StartStopListResponse;
import com.sollatec.vts.smarttrack.model.StartStopMapResponse;
import com.sollatec.vts.smarttrack.model.TermsConditionsResponse;
import com.sollatec.vts.smarttrack.model.TripSummaryResponse;
import com.sollatec.vts.smarttrack.model.UserReportRequest;
import com.sollatec.vts.smarttrack.model.ValidateOTPRequest;
import com.sollatec.vts.smarttrack.model.VehicleCommonReportRequest;
import com.sollatec.vts.smarttrack.model.VehicleDetailsModel;
import com.sollatec.vts.smarttrack.model.VehicleDetailsOBDModel;
import com.sollatec.vts.smarttrack.model.VehicleHarshBrakeReportRequest;
import com.sollatec.vts.smarttrack.model.VehicleRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestAPIInterface {


    @POST("sspl.svc/login_n15new")
    Call<LoginResponse> login(@Body LoginRequest loginRequest);


    @POST("sspl.svc/vtslogout")
    Call<LogoutResponse> logout(@Body LogoutRequest logoutRequest);

    /**
     * Sends a LogoutRequest as its body, the same request type logout uses.
     */
    @POST("sspl.svc/TermsConditions")
    Call<TermsConditionsResponse> getTermsConditions(@Body LogoutRequest logoutRequest);

    @POST("sspl.svc/vtsallmap")
    Call<AllMapResponseModel> allMap(@Body AllMapRequest allMapRequest);


    /**
     * fetchVehicleDetails, fetchVehicleOBDDetails and history all take a VehicleRequest body and
     * differ only in path and reply type.
     */
    @POST("sspl.svc/vtsfdata")
    Call<VehicleDetailsModel> fetchVehicleDetails(@Body VehicleRequest vehicleRequest);


    @POST("sspl.svc/vtsfdataOBD")
    Call<VehicleDetailsOBDModel> fetchVehicleOBDDetails(@Body VehicleRequest vehicleRequest);


    @POST("sspl.svc/vtshistory")
    Call<HistoryResponse> history(@Body VehicleRequest vehicleRequest);


    /**
     * The only call here that takes a UserReportRequest body.
     */
    @POST("sspl.svc/vtsalltrip")
    Call<AllVehicleTripListResponse> allVehicleTrip(@Body UserReportRequest tripRequest);


    /**
     * VehicleCommonReportRequest is also the body of tripStartStop and tripSummary.
     */
    @POST("sspl.svc/vtsssmap")
    Call<StartStopMapResponse> startStopMap(@Body VehicleCommonReportRequest vehicleCommonReportRequest);


    /**
     * The only GET. companyID fills the {Id} segment, URL-encoded by Retrofit, and no body is
     * sent.
     */
    @GET("sspl.svc/Company_Name/{Id}")
    Call<CompanyInfoResponse> getCompanyInfo(@Path("Id")String companyID);


    @POST("sspl.svc/vtstripss")
    Call<StartStopListResponse> tripStartStop(@Body VehicleCommonReportRequest vehicleCommonReportRequest);


    /**
     * VehicleHarshBrakeReportRequest is also the body of tripSpeedViolation.
     */
    @POST("sspl.svc/vtsharshbrake")
    Call<HarshBrakeListResponse> harshBrake(@Body VehicleHarshBrakeReportRequest vehicleHarshBrakeReportRequest);


    @POST("sspl.svc/vtstripsum")
    Call<TripSummaryResponse> tripSummary(@Body VehicleCommonReportRequest vehicleCommonReportRequest);

    @POST("sspl.svc/vtstripsv")
    Call<SpeedViolationListResponse> tripSpeedViolation(@Body VehicleHarshBrakeReportRequest vehicleHarshBrakeReportRequest);


    /**
     * The three chart calls share ChartDataRequest and ChartDataResponse, so only the path selects
     * which chart is returned.
     */
    @POST("sspl.svc/vtsdistancechart")
    Call<ChartDataResponse> distanceChart(@Body ChartDataRequest chartDataRequest);

    @POST("sspl.svc/vtsviolationchart")
    Call<ChartDataResponse> violationChart(@Body ChartDataRequest chartDataRequest);

    @POST("sspl.svc/vtshealthcheckchart")
    Call<ChartDataResponse> healthCheckChart(@Body ChartDataRequest chartDataRequest);


    @POST("sspl.svc/complaint")
    Call<ComplaintResponse> registerComplaint(@Body ComplaintRequest complaintRequest);

    /**
     * userProfile, forgotPassword, validateOTP and deactivateProfile all reply with BaseResponse.
     */
    @POST("sspl.svc/userprofile")
    Call<BaseResponse> userProfile(@Body SetProfileRequest setProfileRequest);

    @POST("sspl.svc/forgotpassword")
    Call<BaseResponse> forgotPassword(@Body ForgotPasswordRequest forgotPasswordRequest);

    @POST("sspl.svc/otp")
    Call<BaseResponse> validateOTP(@Body ValidateOTPRequest validateOTPRequest);


    /**
     * Takes the same ForgotPasswordRequest body as forgotPassword.
     */
    @POST("sspl.svc/deactivateprofile")
    Call<BaseResponse> deactivateProfile(@Body ForgotPasswordRequest forgotPasswordRequest);
}
