/*
 * Lists the account's vehicles in a RecyclerView and keeps them current by polling the server
 * while the fragment is started. loadVehicleList logs in through Retrofit and upserts the returned
 * vehicles into Realm on a background thread. It then rebuilds the list from Realm, or reruns the
 * active search. loadVehicleDetails and the two details fetchers do the same for the single
 * expanded row. Most load paths end in refreshData, which posts refreshRunnable to the shared
 * handler; that runnable starts the next list or details load, so the loads form one polling
 * chain. Loading, search and sorting all share mVehiclesRealmResults, mAdapter and
 * mVehicleDetails, and the Realm opened in onCreate is closed in onDestroy.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.adapter.VehicleHeaderListAdapter;
import com.sollatec.vts.smarttrack.common.RecyclerTouchListener;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.event.ClientChangedEvent;
import com.sollatec.vts.smarttrack.event.SearchEvent;
import com.sollatec.vts.smarttrack.helper.BusProvider;
import com.sollatec.vts.smarttrack.helper.ClientListHelper;
import com.sollatec.vts.smarttrack.helper.ErrorMessageHelper;
import com.sollatec.vts.smarttrack.helper.LoadingProgressHelper;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.helper.UserPreferenceHelper;
import com.sollatec.vts.smarttrack.helper.UserProfileHelper;
import com.sollatec.vts.smarttrack.model.Client;
import com.sollatec.vts.smarttrack.model.CompanyInfo;
import com.sollatec.vts.smarttrack.model.ComplaintRequest;
import com.sollatec.vts.smarttrack.model.ComplaintResponse;
import com.sollatec.vts.smarttrack.model.LoginRequest;
import com.sollatec.vts.smarttrack.model.LoginResponse;
import com.sollatec.vts.smarttrack.model.User;
import com.sollatec.vts.smarttrack.model.Vehicle;
import com.sollatec.vts.smarttrack.model.VehicleDetails;
import com.sollatec.vts.smarttrack.model.VehicleDetailsModel;
import com.sollatec.vts.smarttrack.model.VehicleDetailsOBDModel;
import com.sollatec.vts.smarttrack.model.VehicleModel;
import com.sollatec.vts.smarttrack.model.VehicleRequest;
import com.sollatec.vts.smarttrack.utils.DialogUtility;
import com.sollatec.vts.smarttrack.utils.Utils;
import com.sollatec.vts.smarttrack.view.DividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must be a MainActivity: many paths cast getActivity() to it for the refresh
 * indicator, the app bar, the client picker and the shared preferences.
 */
public class VehicleListFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The framework recreates fragments through this public no-argument constructor, so any inputs
     * must travel in the arguments bundle that newInstance fills.
     */
    public VehicleListFragment() {
        // Required empty public constructor
    }

    /**
     * Rebuilt on a first load, on a keyboard search and on every sort, and reused otherwise. Its
     * current details position indexes into mVehiclesRealmResults.
     */
    VehicleHeaderListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    /**
     * The list currently on screen, reassigned by full loads, searches and sorts. refreshRunnable
     * and setUserVisibleHint index it with the adapter's details position, so it has to be the
     * list that the current adapter shows.
     */
    RealmResults<Vehicle> mVehiclesRealmResults;
    /**
     * The results that carry the list's change listener, kept from the first load that added it.
     */
    private RealmResults<Vehicle> mWatchedVehicles;

    /**
     * Details of the expanded row. It is null until a fetch or a cached Realm row supplies one,
     * and it is reset to null on every first load.
     */
    VehicleDetails mVehicleDetails;
    private String mParam1;
    private String mParam2;
    /**
     * Copied from the ScaleInAnimator in onViewCreated and used as the postDelayed delay before
     * details are rebound after a write.
     */
    long itemChangeDuration = 0;
    Realm mRealm;
    /**
     * Mirrors setUserVisibleHint. Together with ChartFragment's static flag, it decides whether a
     * poll makes a network call or only reschedules.
     */
    private boolean isVisibleToUser = false;
    /**
     * Starts true, so setUserVisibleHint calls that arrive before the view exists are ignored.
     * onViewCreated sets it again, and the first onResume clears it and skips one refreshData,
     * because the initial loadVehicleList(true) schedules its own.
     */
    private boolean newStart = true;
    /**
     * Filled from the first stored CompanyInfo row in onViewCreated. Only non-spadmin login
     * requests use it.
     */
    private String mCompanyId = "";
    /**
     * Bound to the looper of the thread that creates the fragment. Posted runnables therefore run
     * on the main thread, where the views and mRealm belong.
     */
    private Handler handler = new Handler();
    LinearLayout mSearchLL;
    AppCompatEditText mSearchEditText;
    private ImageView mClearSearchImg;
    private ImageView mCancelSearchImg;

    /**
     * Only refreshData posts this. When this fragment or the chart fragment is visible, it reloads
     * the expanded row's details if one is open, and otherwise reloads the list as a background
     * load with no progress view. When neither is visible, it makes no network call and only
     * reschedules itself, so polling picks up again once a screen becomes visible.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (isVisibleToUser || ChartFragment.isVisibleToUser) {
                if(mAdapter != null && mAdapter.getCurrentDetailsPosition() >= 0){
                    loadVehicleDetails(mVehiclesRealmResults.get(mAdapter.getCurrentDetailsPosition()).getVehicleNo(), mAdapter.getCurrentDetailsPosition(), mVehiclesRealmResults.get(mAdapter.getCurrentDetailsPosition()).getDeviceType());
                } else {
                    loadVehicleList(false);
                }
            } else {
                refreshData();
            }

        }

    };

    /**
     * Stores both strings in the arguments bundle so they survive fragment recreation; onCreate
     * reads them back.
     */
    public static VehicleListFragment newInstance(String param1, String param2) {
        VehicleListFragment fragment = new VehicleListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // This default Realm instance belongs to the main thread and stays open until onDestroy.
        // Every RealmResults and managed object queried from it becomes unusable after close.
        mRealm = Realm.getDefaultInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_vehicle_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the first CompanyInfo row is read. If no row exists, mCompanyId keeps its initial
        // value.
        CompanyInfo companyInfo = mRealm.where(CompanyInfo.class).findFirst();
        if (companyInfo != null) {
            mCompanyId = companyInfo.getCompanyID();
        }
        mSearchLL = (LinearLayout) getView().findViewById(R.id.searchLL);
        mSearchEditText = (AppCompatEditText) getView().findViewById(R.id.searchEditText);
        mClearSearchImg = (ImageView) getView().findViewById(R.id.clearImg);
        mCancelSearchImg = (ImageView) getView().findViewById(R.id.cancelImg);

        mSortLL = (LinearLayout) getView().findViewById(R.id.sortLL);
        vehicleNoSortImg = (ImageView)getView(). findViewById(R.id.vehicleNoSortImg);
        vehicleTypeSortImg = (ImageView)getView(). findViewById(R.id.vehicleTypeSortImg);
        dateTimeSortImg = (ImageView)getView(). findViewById(R.id.dateTimeSortImg);
        statusSortImg = (ImageView)getView(). findViewById(R.id.statusSortImg);

        // Each sort header calls its own sort method. Every sort installs a new adapter over the
        // re-sorted current results.
        vehicleNoSortImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("VehicleListFragment", "sortByVehicleNo called");
                sortByVehicleNo();
            }
        });

        vehicleTypeSortImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByVehicleType();
            }
        });

        dateTimeSortImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByVehicleDate();
            }
        });

        statusSortImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByVehicleStatus();
            }
        });

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(false);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);

        ScaleInAnimator scaleInAnimator = new ScaleInAnimator();
        // The change duration is read before the animator is installed. The details success
        // callbacks later wait this long before rebinding.
        itemChangeDuration = scaleInAnimator.getChangeDuration();
        mRecyclerView.setItemAnimator(scaleInAnimator);


        // Row taps are routed through RecyclerTouchListener to a VehicleItemClickListener that
        // holds this fragment.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new VehicleItemClickListener(this)));

        // The scroll listener below hides the sort bar on a fast downward scroll and shows it
        // again on an upward one.
        mRecyclerView.setOnScrollListener(onRecyclerScrollListener);

        mClearSearchImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearSearch(false);
            }
        });

        mCancelSearchImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearSearch(true);
            }
        });

        // Only the keyboard's search action is handled here. Empty text puts an error on the field
        // and runs no query. Returning false for other actions leaves their default handling in
        // place.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchString = mSearchEditText.getText().toString();
                    if (TextUtils.isEmpty(searchString)) {
                        mSearchEditText.setError(getString(R.string.emptysearchfield));
                    } else {
                        // A keyboard search builds a fresh adapter, while typing reuses the
                        // existing one.
                        performSearch(searchString, true);
                        Utils.showOrHideSoftKeyBoard(mSearchEditText, false);
                    }

                    return true;
                }
                return false;
            }
        });

        // Every edit re-queries live. When the text becomes empty, the full list reloads through
        // clearSearch(false), and that includes the setText("") done inside clearSearch itself.
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchString = editable.toString();
                if(!TextUtils.isEmpty(searchString)){
                    performSearch(searchString, false);
                } else {
                    clearSearch(false);
                }
            }
        });

        // The initial load counts as a first load, so it shows the progress view and hides the
        // list until Realm has data. Setting newStart here makes the next onResume skip its
        // refreshData.
        loadVehicleList(true);
        newStart = true;
    }

    /**
     * With firstLoad true, this shows the progress view, hides the list, and later builds a new
     * adapter that collapses any details. With firstLoad false, rows stay visible, and an
     * unsuccessful response leaves them in place without an error view. Once the fragment is
     * added, every exit hides the host's refresh indicator.
     */
    private void loadVehicleList(final boolean firstLoad) {
        // Once detached, getActivity() returns null and getString cannot reach resources, so
        // nothing here may run.
        if(!isAdded()){
            return;
        }
        if(Utils.isInternetAvailable(getActivity())){
            ErrorMessageHelper.getInstance().showHideErrorView(getActivity(), false);
            ErrorMessageHelper.getInstance().showHideRetryButton(getActivity(), false);
            if(firstLoad) {
                LoadingProgressHelper.getInstance().showHideProgressView(getActivity(), true);
                mRecyclerView.setVisibility(View.GONE);
            }
            ((MainActivity)getActivity()).showHideRefreshing(true);

            User currentUser = UserPreferenceHelper.getInstance().getUser(getActivity());
            // With no stored user, the method returns without calling refreshData. The polling
            // chain then stops until onResume, a visibility change or a retry starts another load.
            if(currentUser == null) {
                ((MainActivity)getActivity()).showHideRefreshing(false);
                return;
            }
            LoginRequest loginRequest = null;
            String deviceInfo = Utils.setAndGetDeviceID(getActivity(), ((MainActivity)getActivity()).getAppPrefs());
            String fcmToken = Utils.getFCMToken(((MainActivity)getActivity()).getAppPrefs());
            String profileName = UserProfileHelper.getInstance().getProfileName(getActivity());
            // The "spadmin" user type, matched without regard to case, logs in with the selected
            // client's username, password and company ID while sending its own user type. Any
            // other type logs in with its own credentials and mCompanyId.
            if(currentUser.getUserType().equalsIgnoreCase("spadmin")){
                Client selectedClient = ClientListHelper.getInstance().getSelectedClient();
                // With no client selected, a no-result view appears whose retry button is
                // relabelled to open the client picker. No refresh is scheduled.
                if(selectedClient == null){
                    ErrorMessageHelper.getInstance().setErrorLayout(getActivity(), ErrorMessageHelper.TYPE_NO_RESULT);
                    ErrorMessageHelper.getInstance().setErrorDescription(getActivity(), ErrorMessageHelper.TYPE_NO_RESULT, getString(R.string.please_select_a_client));
                    ErrorMessageHelper.getInstance().showHideErrorView(getActivity(), true);
                    ErrorMessageHelper.getInstance().showHideRetryButton(getActivity(), true);
                    ErrorMessageHelper.getInstance().setRetryButtonTitle(getActivity(), ErrorMessageHelper.TYPE_OTHER, getString(R.string.select_client));
                    ErrorMessageHelper.getInstance().getRetryButton(getActivity()).setOnClickListener(new OnSelectClientClickListener());
                    LoadingProgressHelper.getInstance().showHideProgressView(getActivity(), false);
                    mRecyclerView.setVisibility(View.GONE);
                    ((MainActivity)getActivity()).showHideRefreshing(false);
                    ((MainActivity)getActivity()).showHideAppBar(true);
                    return;
                }

                loginRequest = new LoginRequest(selectedClient.getUserName(), deviceInfo,
                        selectedClient.getUserPassword(), fcmToken, profileName, selectedClient.getCompID(), currentUser.getUserType());
            } else {
                loginRequest = new LoginRequest(currentUser.getUsername(), deviceInfo,
                        currentUser.getPassword(), fcmToken, profileName, mCompanyId, currentUser.getUserType());
            }


            // The login response is what carries the vehicle list, so each poll sends a fresh
            // login request.
            Call<LoginResponse> loginCall = RestAPIHelper.getInstance().login(loginRequest);
            loginCall.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // The callback can arrive after the fragment has left its activity, and every
                    // branch below needs getActivity().
                    if(!isAdded()){
                        return;
                    }
                    if(response != null && response.isSuccessful()){
                        final List<VehicleModel> vehicles = response.body().getVehicles();
                        // Realm runs execute on a background thread with its own instance, passed
                        // in as realm, and delivers OnSuccess or OnError on this thread's looper.
                        // That is why the success path can query mRealm and touch views directly.
                        mRealm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                for(int i=0; i<vehicles.size(); i++){
                                    // The motion string is lower-cased before conversion and must
                                    // not be null.
                                    int motion = Utils.getIntValueOfBooleanString(vehicles.get(i).getMotion().toLowerCase());
                                    Vehicle vehicle = new Vehicle(vehicles.get(i).getVehicleNo(), vehicles.get(i).getVehicleType(),
                                            motion, vehicles.get(i).getDateTime(), vehicles.get(i).getSpeed(),
                                            vehicles.get(i).getDeviceType());
                                    // copyToRealmOrUpdate matches rows by Vehicle's primary key.
                                    // Matching rows are overwritten and new vehicles are inserted.
                                    // Vehicles missing from the response stay stored and keep
                                    // appearing in findAll results.
                                    realm.copyToRealmOrUpdate(vehicle);
                                }
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                // If the search bar is showing and holds text, the query is rerun
                                // so the refreshed data stays filtered. Otherwise the full list is
                                // rebuilt.
                                if(mSearchLL.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mSearchEditText.getText().toString())){
                                    performSearch(mSearchEditText.getText().toString(), false);
                                } else {
                                    loadVehicleListFromRealm(firstLoad);
                                }
                            }
                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                ErrorMessageHelper.getInstance().setErrorLayout(getActivity(), ErrorMessageHelper.TYPE_NO_RESULT);
                                ErrorMessageHelper.getInstance().setErrorDescription(getActivity(), ErrorMessageHelper.TYPE_NO_RESULT, error.getMessage());
                                ErrorMessageHelper.getInstance().showHideErrorView(getActivity(), true);
                                ErrorMessageHelper.getInstance().showHideRetryButton(getActivity(), true);
                                ErrorMessageHelper.getInstance().getRetryButton(getActivity()).setOnClickListener(new OnRetryClickListener());
                                LoadingProgressHelper.getInstance().showHideProgressView(getActivity(), false);
                                mRecyclerView.setVisibility(View.GONE);
                                ((MainActivity) getActivity()).showHideAppBar(true);
                            }
                        });
                    } else {
                        // Defaults to the connection-issue text and switches to the HTTP status
                        // message whenever a response object exists. Only a first load shows the
                        // error view; background refreshes stay silent and keep the last rows.
                        String errorMessage = getString(R.string.connection_issue_desc);
                        if(response != null)
                            errorMessage = response.raw().message();
                        if(firstLoad) {
                            ErrorMessageHelper.getInstance().setErrorLayout(getActivity(), ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
                            ErrorMessageHelper.getInstance().setErrorDescription(getActivity(), ErrorMessageHelper.TYPE_CONNECTION_ISSUE, errorMessage);
                            ErrorMessageHelper.getInstance().showHideErrorView(getActivity(), true);
                            ErrorMessageHelper.getInstance().showHideRetryButton(getActivity(), true);
                            ErrorMessageHelper.getInstance().getRetryButton(getActivity()).setOnClickListener(new OnRetryClickListener());
                            LoadingProgressHelper.getInstance().showHideProgressView(getActivity(), false);
                            mRecyclerView.setVisibility(View.GONE);
                            ((MainActivity)getActivity()).showHideAppBar(true);
                        }
                    }
                    // This runs as soon as the Realm write is queued, not when it finishes. The
                    // next poll is therefore timed from the response and not from the write, and
                    // it is scheduled even after an unsuccessful response.
                    refreshData();
                    ((MainActivity)getActivity()).showHideRefreshing(false);
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    if(!isAdded()){
                        return;
                    }
                    // A transport failure always shows the connection error and hides the list,
                    // even during a background refresh. This differs from the
                    // unsuccessful-response branch, which stays silent on background loads.
                    ErrorMessageHelper.getInstance().setErrorLayout(getActivity(), ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
                    ErrorMessageHelper.getInstance().setErrorDescription(getActivity(), ErrorMessageHelper.TYPE_CONNECTION_ISSUE, t.getLocalizedMessage());
                    ErrorMessageHelper.getInstance().showHideErrorView(getActivity(), true);
                    ErrorMessageHelper.getInstance().showHideRetryButton(getActivity(), true);
                    ErrorMessageHelper.getInstance().getRetryButton(getActivity()).setOnClickListener(new OnRetryClickListener());
                    LoadingProgressHelper.getInstance().showHideProgressView(getActivity(), false);
                    mRecyclerView.setVisibility(View.GONE);
                    refreshData();
                    ((MainActivity)getActivity()).showHideRefreshing(false);
                    ((MainActivity)getActivity()).showHideAppBar(true);
                }
            });
        } else {
            if(!isAdded()){
                return;
            }
            // When offline, the error view and its retry button are shown and refreshData is not
            // called. Polling stops until a retry, onResume or a visibility change.
            ErrorMessageHelper.getInstance().setErrorLayout(getActivity(), ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
            ErrorMessageHelper.getInstance().setErrorDescription(getActivity(), ErrorMessageHelper.TYPE_CONNECTION_ISSUE, getString(R.string.connectionerror));
            ErrorMessageHelper.getInstance().showHideErrorView(getActivity(), true);
            ErrorMessageHelper.getInstance().showHideRetryButton(getActivity(), true);
            ErrorMessageHelper.getInstance().getRetryButton(getActivity()).setOnClickListener(new OnRetryClickListener());
            LoadingProgressHelper.getInstance().showHideProgressView(getActivity(), false);
            mRecyclerView.setVisibility(View.GONE);
            ((MainActivity)getActivity()).showHideRefreshing(false);
            ((MainActivity)getActivity()).showHideAppBar(true);
        }
    }

    /**
     * Queries every stored vehicle without sorting, so any order chosen with the sort headers is
     * lost. A first load creates an adapter with null details, collapsing any expanded row. Other
     * loads reuse the adapter, creating one if none exists, and swap in the new results. When no
     * rows exist, the no-result view replaces the list.
     */
    void loadVehicleListFromRealm(boolean firstLoad) {
        mVehiclesRealmResults = mRealm.where(Vehicle.class).findAll();
        if (mVehiclesRealmResults.size() > 0) {
            ErrorMessageHelper.getInstance().showHideErrorView(getActivity(), false);
            LoadingProgressHelper.getInstance().showHideProgressView(getActivity(), false);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (firstLoad) {
                mVehicleDetails = null;
                mAdapter = new VehicleHeaderListAdapter(mVehicleDetails, mVehiclesRealmResults, mRealm, VehicleListFragment.this);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                if(mAdapter == null){
                    mAdapter = new VehicleHeaderListAdapter(mVehicleDetails, mVehiclesRealmResults, mRealm, VehicleListFragment.this);
                    mRecyclerView.setAdapter(mAdapter);
                }
                mAdapter.setRecyclerItemList(mVehiclesRealmResults);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            ErrorMessageHelper.getInstance().setErrorLayout(getActivity(), ErrorMessageHelper.TYPE_NO_RESULT);
            ErrorMessageHelper.getInstance().showHideErrorView(getActivity(), true);
            ErrorMessageHelper.getInstance().showHideRetryButton(getActivity(), true);
            LoadingProgressHelper.getInstance().showHideProgressView(getActivity(), false);
            mRecyclerView.setVisibility(View.GONE);
            ((MainActivity)getActivity()).showHideAppBar(true);
        }

        // Only the fragment's first first-load attaches a listener, so neither the 20-second
        // background reloads nor later first loads add one. The listener notifies whichever
        // adapter is current at the time of the change.
        if(firstLoad && mWatchedVehicles == null){
            // Holding this reference keeps the listened-to results reachable after search or sort
            // reassigns mVehiclesRealmResults. Realm drops the listener of a results object that
            // is garbage-collected.
            mWatchedVehicles = mVehiclesRealmResults;
            mVehiclesRealmResults.addChangeListener(new RealmChangeListener<RealmResults<Vehicle>>() {
                @Override
                public void onChange(RealmResults<Vehicle> element) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Decides whether the expanded row's details can be served from memory or Realm, or must be
     * fetched. The same vehicle as mVehicleDetails rebinds the whole list and refetches only when
     * isDataOlder reports its timestamp as old. A different vehicle uses its Realm row if that row
     * is fresh. A missing or stale row, or no details at all, triggers a fetch. Example: the
     * expanded row is V1 and the user taps V2, whose stored row is stale. refreshData becomes true
     * and notifyData stays false, so only V2's position rebinds, scrolls to the top and fetches.
     */
    final void loadVehicleDetails(final String vehicleNo, final int position, final String deviceType){
        boolean refreshData = false;
        boolean notifyData = false;
        if (mVehicleDetails != null) {
            if (mVehicleDetails.getVehicleNo().equalsIgnoreCase(vehicleNo)) {
                notifyData = true;
                if(Utils.isDataOlder(mVehicleDetails.getLastDataLoaded())){
                    refreshData = true;
                }
            } else {
                VehicleDetails details = mRealm.where(VehicleDetails.class).equalTo("vehicleNo", vehicleNo).findFirst();
                if(details == null){
                    mVehicleDetails = null;
                    refreshData = true;
                } else if(Utils.isDataOlder(details.getLastDataLoaded())){
                    refreshData = true;
                } else {
                    mVehicleDetails = details;
                }
            }
        } else {
            refreshData = true;
        }

        if(refreshData){
            // The row is rebound before the fetch. With a missing row, mVehicleDetails is null, so
            // the row opens without details until the callback fills them in.
            mAdapter.setVehicleDetails(mVehicleDetails);
            if(notifyData){
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyItemChanged(position);
            }
            mLayoutManager.scrollToPositionWithOffset(position, 0);
            // Any device type other than "GPS", compared without regard to case, goes to the OBD
            // endpoint. deviceType must not be null.
            if(!deviceType.equalsIgnoreCase("GPS")){
                getVehicleOBDDetails(vehicleNo, deviceType);
            } else {
                getVehicleDetails(vehicleNo);
            }

        } else {
            mAdapter.setVehicleDetails(mVehicleDetails);
            if(notifyData){
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyItemChanged(position);
            }
            mLayoutManager.scrollToPositionWithOffset(position, 0);
            // Fresh cached details need no network call, so only the next poll is scheduled.
            refreshData();
        }
    }

    /**
     * Fetches GPS-only details for one vehicle, stores them in Realm on a background thread, then
     * rebinds the adapter with the stored row. Every branch that runs while the fragment is
     * attached ends in refreshData, so the polling chain continues even when offline or after a
     * failed call.
     */
    public void getVehicleDetails(final String vehicleNo){
        if(!isAdded()){
            return;
        }
        if(Utils.isInternetAvailable(getActivity())){
            ((MainActivity)getActivity()).showHideRefreshing(true);
            Call<VehicleDetailsModel> vehicleDetailsModelCall = RestAPIHelper.getInstance().fetchVehicleDetails(new VehicleRequest(vehicleNo));
            vehicleDetailsModelCall.enqueue(new Callback<VehicleDetailsModel>() {
                @Override
                public void onResponse(Call<VehicleDetailsModel> call, Response<VehicleDetailsModel> response) {
                    if(response != null && response.isSuccessful()) {
                        final VehicleDetailsModel vehicleDetailsModel = response.body();
                        mRealm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // The current time is stored as the last-loaded timestamp that
                                // isDataOlder checks on later taps. The device type is fixed to
                                // "GPS", and latitude, longitude, speed and mileage strings are
                                // parsed into doubles.
                                VehicleDetails vehicleDetails = new VehicleDetails(vehicleDetailsModel.getVehicleNo(), vehicleDetailsModel.getVehicleType(),
                                        vehicleDetailsModel.getDriverName(), vehicleDetailsModel.getDriverMobile(),
                                        vehicleDetailsModel.getLocation(), Utils.parseDoubleFromString(vehicleDetailsModel.getLatitude()),
                                        Utils.parseDoubleFromString(vehicleDetailsModel.getLongitude()),
                                        vehicleDetailsModel.getDateTime(),
                                        Utils.parseDoubleFromString(vehicleDetailsModel.getSpeed()),
                                        Utils.parseDoubleFromString(vehicleDetailsModel.getDayMileage()),
                                        Utils.getIntValueOfBooleanString(vehicleDetailsModel.getMotion().toLowerCase()),
                                        Utils.getIntValueOfBooleanString(vehicleDetailsModel.getPanic().toLowerCase()),
                                        Utils.getIntValueOfBooleanString(vehicleDetailsModel.getPower().toLowerCase()),
                                        Utils.getIntValueOfBooleanString(vehicleDetailsModel.getAc().toLowerCase()),
                                        Utils.getIntValueOfBooleanString(vehicleDetailsModel.getDoor().toLowerCase()),
                                        Utils.getNotificationCountForVehicle(vehicleNo), Utils.getCurrentTimeMills(),
                                        "GPS");
                                realm.copyToRealmOrUpdate(vehicleDetails);
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                // The rebind waits for the animator's change duration, which
                                // follows the notifyItemChanged issued in loadVehicleDetails. It
                                // then re-queries on the main thread, because the write used the
                                // background instance, and replaces mVehicleDetails with the
                                // managed row.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mVehicleDetails = mRealm.where(VehicleDetails.class).equalTo("vehicleNo", vehicleNo).findFirst();
                                        mAdapter.setVehicleDetails(mVehicleDetails);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }, itemChangeDuration);
                            }
                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {

                            }
                        });
                    }
                    // Runs right after the write is queued, whether or not the response succeeded.
                    // An unsuccessful response shows no error and only keeps the chain going. Both
                    // checks guard the MainActivity cast.
                    if (!isDetached() && isAdded()) {
                        refreshData();
                        ((MainActivity)getActivity()).showHideRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<VehicleDetailsModel> call, Throwable t) {
                    if(!isDetached() && isAdded()){
                        refreshData();
                        ((MainActivity)getActivity()).showHideRefreshing(false);
                    }
                }
            });
        } else {
            // Offline, the details path only reschedules. This differs from loadVehicleList, which
            // shows an error and stops polling.
            if(!isDetached() && isAdded()){
                refreshData();
                ((MainActivity)getActivity()).showHideRefreshing(false);
            }
        }
    }

    /**
     * Follows the same flow as getVehicleDetails for OBD-equipped vehicles. It stores coolant,
     * seat belt, fuel, MIL, mileage, range, trip and odometer as well, and records the caller's
     * deviceType instead of "GPS".
     */
    public void getVehicleOBDDetails(final String vehicleNo, final String deviceType){
        if(!isAdded()){
            return;
        }
        if(Utils.isInternetAvailable(getActivity())){
            ((MainActivity)getActivity()).showHideRefreshing(true);
            Call<VehicleDetailsOBDModel> vehicleDetailsOBDModelCall = RestAPIHelper.getInstance().fetchVehicleOBDDetails(new VehicleRequest(vehicleNo));
            vehicleDetailsOBDModelCall.enqueue(new Callback<VehicleDetailsOBDModel>() {
                @Override
                public void onResponse(Call<VehicleDetailsOBDModel> call, Response<VehicleDetailsOBDModel> response) {
                    if(response != null && response.isSuccessful()) {
                        final VehicleDetailsOBDModel vehicleDetailsModel = response.body();
                        mRealm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                VehicleDetails vehicleDetails = new VehicleDetails(vehicleDetailsModel.getVehicleNo(), vehicleDetailsModel.getVehicleType(),
                                        vehicleDetailsModel.getDriverName(), vehicleDetailsModel.getDriverMobile(),
                                        vehicleDetailsModel.getLocation(), Utils.parseDoubleFromString(vehicleDetailsModel.getLatitude()),
                                        Utils.parseDoubleFromString(vehicleDetailsModel.getLongitude()),
                                        vehicleDetailsModel.getDateTime(),
                                        Utils.parseDoubleFromString(vehicleDetailsModel.getSpeed()),
                                        Utils.parseDoubleFromString(vehicleDetailsModel.getDayMileage()),
                                        Utils.getIntValueOfBooleanString(vehicleDetailsModel.getMotion().toLowerCase()),
                                        Utils.getIntValueOfBooleanString(vehicleDetailsModel.getPanic().toLowerCase()),
                                        Utils.getIntValueOfBooleanString(vehicleDetailsModel.getPower().toLowerCase()),
                                        Utils.getIntValueOfBooleanString(vehicleDetailsModel.getAc().toLowerCase()),
                                        Utils.getIntValueOfBooleanString(vehicleDetailsModel.getDoor().toLowerCase()),
                                        Utils.getNotificationCountForVehicle(vehicleNo), Utils.getCurrentTimeMills(),
                                        vehicleDetailsModel.getCoolant(), Utils.getIntValueOfBooleanString(vehicleDetailsModel.getSeatBelt()),
                                        vehicleDetailsModel.getFuel(), vehicleDetailsModel.getMil(), vehicleDetailsModel.getMileage(),
                                        vehicleDetailsModel.getRange(), vehicleDetailsModel.getTrip(), vehicleDetailsModel.getOdometer(),
                                        deviceType);
                                realm.copyToRealmOrUpdate(vehicleDetails);
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The same delayed re-query as the GPS path. It replaces
                                        // mVehicleDetails with the row just upserted under this
                                        // vehicle number.
                                        mVehicleDetails = mRealm.where(VehicleDetails.class).equalTo("vehicleNo", vehicleNo).findFirst();
                                        mAdapter.setVehicleDetails(mVehicleDetails);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }, itemChangeDuration);
                            }
                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {

                            }
                        });
                    }
                    if (!isDetached() && isAdded()) {
                        refreshData();
                        ((MainActivity)getActivity()).showHideRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<VehicleDetailsOBDModel> call, Throwable t) {
                    if(!isDetached() && isAdded()){
                        refreshData();
                        ((MainActivity)getActivity()).showHideRefreshing(false);
                    }
                }
            });
        } else {
            if(!isDetached() && isAdded()){
                refreshData();
                ((MainActivity)getActivity()).showHideRefreshing(false);
            }
        }
    }

    /**
     * Null details are ignored, so tapping a row whose details have not loaded does nothing. Only
     * the request type and the vehicle number are passed to the map screen.
     */
    public void openMapForVehicle(VehicleDetails details, int position){
        if(details == null){
            return;
        }
        Intent intent = new Intent(getActivity(), VehicleDetailsMapsActivity.class);
        intent.putExtra("type", Constants.MapReportRequestType.VEHICLE_DETAILS);
        intent.putExtra("vehicle_no", details.getVehicleNo());
        startActivity(intent);
    }

    /**
     * details must be non-null here, unlike in openMapForVehicle. The complaint dialog shows the
     * vehicle number and its last data time.
     */
    public void registerComplaint(final VehicleDetails details, int position){
        showRegisterComplaintDialog(details.getVehicleNo(), details.getDateTime());
    }

    /**
     * details must be non-null. The notifications screen receives only the vehicle number.
     */
    public void openNotifications(VehicleDetails details, int position){
        Intent intent = new Intent(getActivity(), NotificationsActivity.class);
        intent.putExtra("vehicle_no", details.getVehicleNo());
        startActivity(intent);
    }

    @Override
    public void onPause() {
        // Bus events reach this fragment only between onResume and onPause, so search and
        // client-change events sent while it is paused are not handled here.
        BusProvider.getInstance().unregister(this);
        if(mAdapter != null) {
            mAdapter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume after view creation skips this because the initial load schedules its
        // own poll. Later resumes restart the chain that onStop cancelled.
        if(!newStart){
            refreshData();
        }
        newStart = false;

        if(mAdapter != null) {
            mAdapter.onResume();
        }
        BusProvider.getInstance().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;

        if(isVisibleToUser || ChartFragment.isVisibleToUser){
            if(newStart)
                return;
            if(mAdapter != null && mAdapter.getCurrentDetailsPosition() >= 0){
                loadVehicleDetails(mVehiclesRealmResults.get(mAdapter.getCurrentDetailsPosition()).getVehicleNo(), mAdapter.getCurrentDetailsPosition(), mVehiclesRealmResults.get(mAdapter.getCurrentDetailsPosition()).getDeviceType());
            } else {
                loadVehicleList(false);
            }
        }
    }

    /**
     * hideSortBar holds the most recent clear scroll direction, and the bar is updated only when
     * the scroll state changes.
     */
    public RecyclerView.OnScrollListener onRecyclerScrollListener = new RecyclerView.OnScrollListener() {
        boolean hideSortBar = false;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // This runs on each state change, such as dragging, settling or idle, so the bar
            // changes at those moments and not on every pixel scrolled.
            showHideSortBar(!hideSortBar);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            Log.d("VehicleListFragment", "onScrolled: dy:" + dy);
            // dy is the pixel change for this scroll step. Example: dy 20 hides the bar, dy -8
            // shows it, and dy 10 or -3 keeps the previous choice.
            if (dy > 15) {
                hideSortBar = true;
            } else if(dy < -5){
                hideSortBar = false;
            }
        }
    };

    @Override
    public void onStop() {
        // This cancels the pending poll. Callbacks still in flight cannot repost it, because
        // refreshData checks for the STARTED state.
        handler.removeCallbacks(refreshRunnable);
        super.onStop();
    }

    /**
     * Removing before posting keeps at most one refresh pending. Callbacks that arrive close
     * together, such as a list load and a details load, therefore cannot start parallel polling
     * chains. DEFAULT_REFRESH_INTERVAL puts 20 seconds between the end of one load and the start
     * of the next. A load that ends after onStop schedules nothing; onResume starts polling again.
     */
    private void refreshData(){
        handler.removeCallbacks(refreshRunnable);
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            handler.postDelayed(refreshRunnable, Constants.DEFAULT_REFRESH_INTERVAL);
        }
    }

    private void showRegisterComplaintDialog(final String vehicleNo, final String dateTime){
        // The service-charge text comes from the host's preferences, with a built-in default used
        // when the key is unset.
        final String serviceCharges = ((MainActivity)getActivity()).getAppPrefs().getString("SERVICE_CHARGES", "Rs. 500 + GST");
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        // Touching outside does not dismiss the dialog, though the back key still can because
        // dialogs are cancelable by default.
        dialog.setCanceledOnTouchOutside(false);

        String title = getString(R.string.register_complaint)+": "+vehicleNo;
        // The resource's placeholders receive the vehicle's date-time first and the service
        // charges second.
        String msg = String.format(getString(R.string.register_complaint_msg), dateTime, serviceCharges);

        ((TextView) dialog.findViewById(R.id.msg)).setText(msg);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);

        dialog.findViewById(R.id.error_icon).setVisibility(View.GONE);
        // With the cancel button hidden, Register is the only button in the dialog.
        dialog.findViewById(R.id.cancel_btn_id).setVisibility(View.GONE);
        Button okButton = ((Button) dialog.findViewById(R.id.ok_btn_id));
        okButton.setText(getString(R.string.register));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed before the request starts, so the loading progress is
                // the only thing shown while it runs.
                registerComplaintProcess(vehicleNo);
            }
        });

        Utils.setDialogAnimation(dialog, 0);
        dialog.show();
    }

    /**
     * Sends a complaint for one vehicle, built from the stored username, the device ID, the
     * vehicle number and the profile name. The progress dialog is closed on every outcome, and the
     * result is shown in an alert once the fragment is attached. A stored user is required here.
     */
    private void registerComplaintProcess(final String vehicleNo){
        if(Utils.isInternetAvailable(getActivity())){
            DialogUtility.showLoadingProgress(getActivity(), null, getString(R.string.sendingrequest), true);
            User currentUser = UserPreferenceHelper.getInstance().getUser(getActivity());
            Call<ComplaintResponse> complaintResponseCall = RestAPIHelper.getInstance().registerComplaint(new ComplaintRequest(currentUser.getUsername(),
                    Utils.setAndGetDeviceID(getActivity(), ((MainActivity)getActivity()).getAppPrefs()),
                    vehicleNo, UserProfileHelper.getInstance().getProfileName(getActivity())));
            complaintResponseCall.enqueue(new Callback<ComplaintResponse>() {
                @Override
                public void onResponse(Call<ComplaintResponse> call, Response<ComplaintResponse> response) {
                    // Once the fragment has left its activity only the progress dialog is closed.
                    if(!isAdded()){
                        DialogUtility.dismissProgressDialog();
                        return;
                    }
                    if(response != null && response.isSuccessful()){
                        ComplaintResponse complaintResponse = response.body();
                        DialogUtility.dismissProgressDialog();
                        // The server's text is shown as the confirmation body.
                        DialogUtility.showCustomAlertDialog(getActivity(), getString(R.string.complaint_sent), complaintResponse.getText(), false, false, true);
                    } else {
                        DialogUtility.dismissProgressDialog();
                        String errorMessage = getString(R.string.connection_issue_desc);
                        if(response != null)
                            errorMessage = response.raw().message();
                        DialogUtility.showCustomAlertDialog(getActivity(), getString(R.string.connection_issue_title), errorMessage, false, false, true);
                    }
                }

                @Override
                public void onFailure(Call<ComplaintResponse> call, Throwable t) {
                    // The progress dialog is closed before the attachment check, so it never
                    // outlives a detached fragment.
                    DialogUtility.dismissProgressDialog();
                    if(!isAdded()){
                        return;
                    }
                    DialogUtility.showCustomAlertDialog(getActivity(), getString(R.string.error_title), getString(R.string.connection_issue_desc)+": "+t.getLocalizedMessage(), false, false, true);
                }
            });
        } else {
            DialogUtility.dismissProgressDialog();
            DialogUtility.showCustomAlertDialog(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_desc), false, false, true);
        }

    }

    /**
     * Installed as the retry button's listener when a spadmin has no selected client. It asks the
     * host to show the client list.
     */
    private class OnSelectClientClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            ((MainActivity) getActivity()).showClientListDialog();
        }
    }

    @Subscribe
    public void onClientChangedEvent(ClientChangedEvent event) {
        Log.i("VehicleListFrag", "onClientChangedEvent: " + event.getData());
        loadVehicleList(true);
    }

    @Override
    public void onDestroy() {
        // The adapter is torn down while mRealm is still open, then the Realm is closed. The
        // adapter is detached last so the RecyclerView drops its last reference.
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        if(mRealm != null){
            mRealm.close();
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The memory-pressure signal is forwarded to the adapter, which owns whatever it holds.
        if (mAdapter != null) {
            mAdapter.onLowMemory();
        }
    }

    @Subscribe
    public void onSearchEvent(SearchEvent event) {
        Log.i("VehicleListFrag", "onSearchEvent: " + event.getData());
        showHideSearchBar(true);
    }

    /**
     * Hiding neither clears the text nor reloads the list. Showing requests focus and the keyboard
     * 500 ms later through the shared handler, and onStop does not cancel that runnable.
     */
    public void showHideSearchBar(boolean show){
        mSearchLL.setVisibility(show ? View.VISIBLE : View.GONE);
        if(show){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearchEditText.requestFocus();
                    Utils.showOrHideSoftKeyBoard(mSearchEditText, true);
                }
            }, 500);
        }
    }

    /**
     * cancel also hides the bar and keyboard, while plain clearing keeps the bar open for new
     * text. Both reload the full list as a first load, which drops the expanded details.
     */
    final void clearSearch(boolean cancel){
        // This check stops recursion through the text watcher. Example: with "AB" typed,
        // setText("") fires afterTextChanged, which calls clearSearch(false). The inner call sees
        // length 0, skips setText and loads the list, and the outer call then loads it again.
        if (mSearchEditText.length() > 0) {
            mSearchEditText.setText("");
        }
        if(cancel) {
            mSearchLL.setVisibility(View.GONE);
            Utils.showOrHideSoftKeyBoard(mSearchEditText, false);
        }
        loadVehicleListFromRealm(true);
    }

    final void performSearch(String search, boolean newAdapter){
        // Realm's contains matches substrings of vehicleNo and is case-sensitive by default. The
        // expanded details are kept here, unlike clearSearch, which rebuilds as a first load, but
        // no row stays open: its position indexed the list shown before.
        mVehiclesRealmResults = mRealm.where(Vehicle.class).contains("vehicleNo", search).findAll();
        // No match shows the no-result view without a retry button, unlike the empty state of the
        // full list.
        if (mVehiclesRealmResults.size() > 0) {
            ErrorMessageHelper.getInstance().showHideErrorView(getActivity(), false);
            LoadingProgressHelper.getInstance().showHideProgressView(getActivity(), false);
            mRecyclerView.setVisibility(View.VISIBLE);
            // newAdapter is true only for the keyboard search action. Typing and background
            // refreshes pass false and keep the adapter instance.
            if (newAdapter) {
                mAdapter = new VehicleHeaderListAdapter(mVehicleDetails, mVehiclesRealmResults, mRealm, VehicleListFragment.this);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                if(mAdapter == null){
                    mAdapter = new VehicleHeaderListAdapter(mVehicleDetails, mVehiclesRealmResults, mRealm, VehicleListFragment.this);
                    mRecyclerView.setAdapter(mAdapter);
                }
                mAdapter.setRecyclerItemList(mVehiclesRealmResults);
                mAdapter.setCurrentDetailsPosition(-1);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            ErrorMessageHelper.getInstance().setErrorLayout(getActivity(), ErrorMessageHelper.TYPE_NO_RESULT);
            ErrorMessageHelper.getInstance().showHideErrorView(getActivity(), true);
            ErrorMessageHelper.getInstance().showHideRetryButton(getActivity(), false);
            LoadingProgressHelper.getInstance().showHideProgressView(getActivity(), false);
            mRecyclerView.setVisibility(View.GONE);
            ((MainActivity)getActivity()).showHideAppBar(true);
        }
    }

    /**
     * Retry reloads as a background load, so no progress view appears. loadVehicleListFromRealm
     * makes the list visible again once rows exist.
     */
    class OnRetryClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            loadVehicleList(false);
        }
    }

    /**
     * What the details callback of getVehicleOBDDetails works with, for the Details* and
     * ClearSearchDetails* classes.
     */
    static class OnDetailsClickListener {
        /**
         * The class is static, so it keeps no implicit outer instance, and the fragment has to be
         * held explicitly.
         */
        final VehicleListFragment fragment;
        final String vehicleNo;
        final String deviceType;

        OnDetailsClickListener(VehicleListFragment fragment, String vehicleNo, String deviceType) {
            this.fragment = fragment;
            this.vehicleNo = vehicleNo;
            this.deviceType = deviceType;
        }
    }

    private LinearLayout mSortLL;
    private ImageView vehicleNoSortImg, vehicleTypeSortImg, dateTimeSortImg, statusSortImg;

    /**
     * Only the scroll listener drives this, and the bar starts in whatever state the layout gives
     * it.
     */
    private void showHideSortBar(boolean show){
        mSortLL.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // Each sort toggles its order on every click; the state value records which order comes next.
    private int sortValueNo = 0, sortValueType = 0, sortValueDate = 0, sortValueStatus = 0;
    /**
     * Sorts whatever is currently shown, so an active search filter is kept. Trace: state 0 sorts
     * ascending and becomes 1, state 1 sorts descending and becomes 2, and state 2 sorts ascending
     * and becomes 1. Any later reload from Realm replaces the sorted results with unsorted ones.
     */
    private void sortByVehicleNo(){
        if (mVehiclesRealmResults != null) {
            Log.d("VehicleListFragment", "sortByVehicleNo Start");
            mVehiclesRealmResults = mVehiclesRealmResults.sort("vehicleNo", (sortValueNo == 1 ? Sort.DESCENDING : Sort.ASCENDING));
            if ((sortValueNo == 0) || (sortValueNo == 2)) {
                sortValueNo = 1;
            } else if (sortValueNo == 1) {
                sortValueNo = 2;
            }
            mAdapter = new VehicleHeaderListAdapter(mVehicleDetails, mVehiclesRealmResults, mRealm, VehicleListFragment.this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            Log.d("VehicleListFragment", "sortByVehicleNo NO values: ");
        }
    }

    /**
     * Same toggle as the vehicle-number sort, applied to the vehicleType field and using its own
     * state, so each header keeps its own order independently.
     */
    private void sortByVehicleType(){
        if (mVehiclesRealmResults != null) {
            Log.d("VehicleListFragment", "sortByVehicleType Start");
            mVehiclesRealmResults = mVehiclesRealmResults.sort("vehicleType", (sortValueType == 1 ? Sort.DESCENDING : Sort.ASCENDING));
            if ((sortValueType == 0) || (sortValueType == 2)) {
                sortValueType = 1;
            } else if (sortValueType == 1) {
                sortValueType = 2;
            }
            mAdapter = new VehicleHeaderListAdapter(mVehicleDetails, mVehiclesRealmResults, mRealm, VehicleListFragment.this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            Log.d("VehicleListFragment", "sortByVehicleType NO values: ");
        }
    }

    /**
     * Same toggle on the dateTime field: the first click, and every click after a descending one,
     * sorts ascending.
     */
    private void sortByVehicleDate(){
        if (mVehiclesRealmResults != null) {
            Log.d("VehicleListFragment", "sortByVehicleDate Start");
            mVehiclesRealmResults = mVehiclesRealmResults.sort("dateTime", (sortValueDate == 1 ? Sort.DESCENDING : Sort.ASCENDING));
            if ((sortValueDate == 0) || (sortValueDate == 2)) {
                sortValueDate = 1;
            } else if (sortValueDate == 1) {
                sortValueDate = 2;
            }
            mAdapter = new VehicleHeaderListAdapter(mVehicleDetails, mVehiclesRealmResults, mRealm, VehicleListFragment.this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            Log.d("VehicleListFragment", "sortByVehicleDate NO values: ");
        }
    }

    /**
     * The order is inverted relative to the other sorts. State 0 sorts motion descending and
     * becomes 1, state 1 sorts ascending and becomes 2, and state 2 sorts descending again.
     */
    private void sortByVehicleStatus(){
        if (mVehiclesRealmResults != null) {
            Log.d("VehicleListFragment", "sortByVehicleStatus Start");
            mVehiclesRealmResults = mVehiclesRealmResults.sort("motion", (sortValueStatus == 1 ? Sort.ASCENDING : Sort.DESCENDING));
            if ((sortValueStatus == 0) || (sortValueStatus == 2)) {
                sortValueStatus = 1;
            } else if (sortValueStatus == 1) {
                sortValueStatus = 2;
            }
            mAdapter = new VehicleHeaderListAdapter(mVehicleDetails, mVehiclesRealmResults, mRealm, VehicleListFragment.this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            Log.d("VehicleListFragment", "sortByVehicleStatus NO values: ");
        }
    }
}
