/*
 * Eager singleton that builds one Retrofit client at class load and exposes each endpoint of
 * RestAPIInterface as a method returning an unexecuted Call, which the caller runs with execute or
 * enqueue. The constructor combines an OkHttp client with 100-second connect, write and read
 * limits and request-line logging, a Gson instance that skips fields declared on RealmObject and
 * parses four response types through custom deserializers, and the base URL. Every public method
 * forwards its request object unchanged to mService, so request and response types are fixed by
 * the interface.
 */
package com.sollatec.vts.smarttrack.helper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.sollatec.vts.smarttrack.common.AllVehicleMapDeserializerJson;
import com.sollatec.vts.smarttrack.common.AllVehicleTripSummaryDeserializerJson;
import com.sollatec.vts.smarttrack.common.HistoryDeserializerJson;
import com.sollatec.vts.smarttrack.common.StartStopMapDeserializerJson;
import com.sollatec.vts.smarttrack.intf.RestAPIInterface;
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

import io.realm.RealmObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAPIHelper {
    /**
     * Applied separately to connect, write and read, so each limit counts on its own before the
     * call fails.
     */
    private final int TIMEOUT_SECONDS = 100;

    /**
     * Created when the class loads, so the Retrofit setup in the constructor runs once, on
     * whichever thread first touches RestAPIHelper.
     */
    private static RestAPIHelper ourInstance = new RestAPIHelper();

    public static RestAPIHelper getInstance() {
        return ourInstance;
    }
    /**
     * Retrofit-generated implementation shared by all calls; it has package access, so classes in
     * this package can reach it directly.
     */
    RestAPIInterface mService;

    private RestAPIHelper() {

        // Request line only, so credentials in request bodies are not logged
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor);

        OkHttpClient okClient = okClientBuilder.build();

        // Managed Realm models extend RealmObject; skipping fields declared on that base class
        // keeps its internal state out of JSON, while the subclass's own fields are still
        // converted.
        GsonBuilder gsonBuilder = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaringClass().equals(RealmObject.class);
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // No class is excluded as a whole.
                return false;
            }
        });

        // These four response types are parsed by the registered adapters instead of Gson's
        // reflection, so a new field on them must also be read in the matching adapter.
        gsonBuilder.registerTypeAdapter(AllMapResponseModel.class, new AllVehicleMapDeserializerJson());
        gsonBuilder.registerTypeAdapter(AllVehicleTripListResponse.class, new AllVehicleTripSummaryDeserializerJson());
        gsonBuilder.registerTypeAdapter(HistoryResponse.class, new HistoryDeserializerJson());
        gsonBuilder.registerTypeAdapter(StartStopMapResponse.class, new StartStopMapDeserializerJson());
        // The same Gson also serializes request bodies, so the RealmObject exclusion applies to
        // outgoing objects too.
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(gsonBuilder.create());

        // Retrofit requires the base URL to end with '/'. Endpoint paths in RestAPIInterface are
        // resolved relative to it. The system property "smarttrack.baseUrl" points the app at
        // another server (e.g. the local replacement); without it, the usual host is used.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("smarttrack.baseUrl", "https://tracking-service.example/"))
                .addConverterFactory(gsonConverterFactory)
                .client(okClient)
                .build();

        // create returns a proxy; calling one of its methods builds a new Call but sends nothing
        // until it is executed.
        mService = retrofit.create(RestAPIInterface.class);
    }

    /**
     * A Retrofit Call can be executed only once; clone it to send the same request again.
     */
    public Call<CompanyInfoResponse> getCompanyInfo(String companyID) {
        return mService.getCompanyInfo(companyID);
    }

    public Call<LoginResponse> login(LoginRequest request) {
        return mService.login(request);
    }

    public Call<VehicleDetailsModel> fetchVehicleDetails(VehicleRequest request) {
        return mService.fetchVehicleDetails(request);
    }

    public Call<AllMapResponseModel> allMap(AllMapRequest request) {
        return mService.allMap(request);
    }

    public Call<LogoutResponse> logout(LogoutRequest request) {
        return mService.logout(request);
    }


    /**
     * tripSummary, startStopMap and tripStartStop share VehicleCommonReportRequest; only
     * startStopMap's response goes through a custom deserializer.
     */
    public Call<TripSummaryResponse> tripSummary(VehicleCommonReportRequest request) {
        return mService.tripSummary(request);
    }

    public Call<StartStopMapResponse> startStopMap(VehicleCommonReportRequest request) {
        return mService.startStopMap(request);
    }

    public Call<StartStopListResponse> tripStartStop(VehicleCommonReportRequest request) {
        return mService.tripStartStop(request);
    }

    /**
     * harshBrake and tripSpeedViolation both take VehicleHarshBrakeReportRequest and differ only
     * in endpoint and response type.
     */
    public Call<HarshBrakeListResponse> harshBrake(VehicleHarshBrakeReportRequest request) {
        return mService.harshBrake(request);
    }

    public Call<SpeedViolationListResponse> tripSpeedViolation(VehicleHarshBrakeReportRequest request) {
        return mService.tripSpeedViolation(request);
    }

    /**
     * HistoryResponse is parsed by HistoryDeserializerJson rather than by reflection.
     */
    public Call<HistoryResponse> history(VehicleRequest request) {
        return mService.history(request);
    }

    public Call<AllVehicleTripListResponse> allVehicleTrip(UserReportRequest request) {
        return mService.allVehicleTrip(request);
    }

    /**
     * The terms endpoint reuses the LogoutRequest type as its request body.
     */
    public Call<TermsConditionsResponse> getTermsConditions(LogoutRequest request) {
        return mService.getTermsConditions(request);
    }

    public Call<BaseResponse> validateOTP(ValidateOTPRequest request) {
        return mService.validateOTP(request);
    }

    public Call<BaseResponse> userProfile(SetProfileRequest request) {
        return mService.userProfile(request);
    }

    /**
     * deactivateProfile and forgotPassword share ForgotPasswordRequest and BaseResponse; only the
     * endpoint differs.
     */
    public Call<BaseResponse> deactivateProfile(ForgotPasswordRequest request) {
        return mService.deactivateProfile(request);
    }

    public Call<BaseResponse> forgotPassword(ForgotPasswordRequest request) {
        return mService.forgotPassword(request);
    }

    /**
     * The three chart methods take the same ChartDataRequest and return ChartDataResponse,
     * differing only in endpoint.
     */
    public Call<ChartDataResponse> distanceChart(ChartDataRequest request) {
        return mService.distanceChart(request);
    }

    public Call<ChartDataResponse> violationChart(ChartDataRequest request) {
        return mService.violationChart(request);
    }

    public Call<ChartDataResponse> healthCheckChart(ChartDataRequest request) {
        return mService.healthCheckChart(request);
    }

    public Call<ComplaintResponse> registerComplaint(ComplaintRequest request) {
        return mService.registerComplaint(request);
    }

    public Call<VehicleDetailsOBDModel> fetchVehicleOBDDetails(VehicleRequest request) {
        return mService.fetchVehicleOBDDetails(request);
    }
}
