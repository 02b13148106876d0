/*
 * Builds the request URLs for the server's endpoints as plain strings; no request is sent here.
 * Every method reads the host from User.getCurrentUser().getServerUrl() at the moment it is
 * called, so a current user with a server URL must exist first, and changing that URL changes
 * every URL built afterwards. Numeric ids go in through %d, while free text such as passwords,
 * names, review text, plates and comments passes through encodeUTF8 before it is placed in the
 * query string. A few builders also take query values from the current user, such as the vehicle,
 * the dirty flag or the fuel filters.
 */
package Utils;

import Data.User;

import java.net.URLEncoder;
import java.util.ArrayList;

public abstract class API {

    /**
     * Endpoints without an explicit port, like this one, use the http default, which is the same
     * port 80 that most other builders write out.
     */
    public static String getRules(){
        return String.format("http://%s/tos", User.getCurrentUser().getServerUrl());
    }

    public static String getDictionary() {
        return String.format("http://%s/static_dictionary.json", User.getCurrentUser().getServerUrl());
    }

    public static String registration(String phone) {
        // The phone goes in unencoded, so it must already consist of URL-safe characters such as
        // digits.
        return String.format("http://%s:80/api/register?register-phone=%s", User.getCurrentUser().getServerUrl(), phone);
    }

    public static String authentication(String phone, String password) {
        // Only the password is URL-encoded here; for example "p&ss" becomes "p%26ss", so it cannot
        // split the query into an extra parameter.
        return String.format("http://%s:80/api/login_check?login-phone=%s&login-password=%s", User.getCurrentUser().getServerUrl(), phone, encodeUTF8(password));
    }

    public static String searchCarWashes(int vehicleId, int serviceId){
        return String.format("http://%s:80/api/carwashplaces?vehicle_id=%d&carwash_dictionary_id=%d", User.getCurrentUser().getServerUrl(), vehicleId, serviceId);
    }

    public static String getPlace(int id) {
        return String.format("http://%s:80/api/place?place_id=%d", User.getCurrentUser().getServerUrl(), id);
    }

    public static String addBookmark(int id){
        return String.format("http://%s:80/api/bookmarks/add?place_id=%d", User.getCurrentUser().getServerUrl(), id);
    }

    public static String getCarWashServices() {
        return String.format("http://%s:80/api/service/carwash/list?primary=true", User.getCurrentUser().getServerUrl());
    }

    public static String getCarWashServices(int id){
       // vehicle_model_id is read from the current user's vehicle rather than passed in, so the
       // user must have a vehicle set before this overload is called.
       return String.format("http://%s:80/api/service/carwash/place/list?place_id=%d&&vehicle_model_id=%d&primary=true", User.getCurrentUser().getServerUrl(), id,User.getCurrentUser().getVehicle().getId());
    }

    public static String getCarWashBranches(int id, int vehicle, int service) {
        return String.format("http://%s:80/api/company/filial/info?company_id=%d&vehicle_id=%d&dictionary_service_id=%d",
                User.getCurrentUser().getServerUrl(), id, vehicle, service);
    }

    public static String getPlaceReviews(int id){
        return String.format("http://%s:80/api/reviews/place?place_id=%d", User.getCurrentUser().getServerUrl(), id);
    }

    public static String getUserReview(int id){
        return String.format("http://%s:80/api/reviews/get_my_review?place_id=%d", User.getCurrentUser().getServerUrl(), id);
    }

    public static String removeUserReview(int reviewId) {
        return String.format("http://%s:80/api/reviews/delete?review_id=%d", User.getCurrentUser().getServerUrl(), reviewId);
    }

    public static String reviewUpVote(int reviewId) {
        return String.format("http://%s:80/api/reviews/upvote?review_id=%d", User.getCurrentUser().getServerUrl(), reviewId);
    }

    public static String reviewDownVote(int reviewId) {
        return String.format("http://%s:80/api/reviews/downvote?review_id=%s", User.getCurrentUser().getServerUrl(), reviewId);
    }

    public static String createReview(int placeId, String authorName, String reviewText, int rating) {
        // Author name and review text are encoded, so a text like "Good, fast" arrives as
        // "Good%2C+fast"; the place id and rating stay plain integers.
        return String.format("http://%s:80/api/reviews/add?place_id=%d&author_name=%s&review_text=%s&review_rating=%d",
                User.getCurrentUser().getServerUrl(), placeId, encodeUTF8(authorName), encodeUTF8(reviewText), rating);
    }

    public static String editReview(int reviewId, String authorName, String reviewText, int rating){
        return String.format("http://%s:80/api/reviews/edit?review_id=%d&author_name=%s&review_text=%s&review_rating=%d",
                User.getCurrentUser().getServerUrl(), reviewId, encodeUTF8(authorName), encodeUTF8(reviewText), rating);
    }

    public static String getUserReviews(){
        return String.format("http://%s:80/api/reviews/my_reviews", User.getCurrentUser().getServerUrl());
    }

    public static String getTimeGrid(int placeId, long date){
        // The date is passed through as a raw long, e.g. 1500000000 becomes "&date=1500000000";
        // its unit is whatever the caller and server agree on.
        return String.format("http://%s/api/timegrid/info?place_id=%d&date=%d", User.getCurrentUser().getServerUrl(), placeId, date);
    }

    public static String createReserve(int placeId, long date, int serviceId, int vehicleModelId) {
        // is_very_dirty is not a parameter but the current user's isDirty() flag, which %b renders
        // as true or false.
        return String.format("http://%s:80/api/reserve/create?place_id=%d&timestamp=%d&dictionary_service_id=%d&vehicle_model_id=%d&is_very_dirty=%b",
                User.getCurrentUser().getServerUrl(), placeId, date, serviceId, vehicleModelId, User.getCurrentUser().isDirty());
    }

    public static String rejectReserve(int reserveId) {
        return String.format("http://%s:80/api/reserve/reject?id=%d", User.getCurrentUser().getServerUrl(), reserveId);
    }

    public static String cancelRecord(int recordId) {
        return String.format("http://%s:80/api/record/cancel?id=%d", User.getCurrentUser().getServerUrl(), recordId);
    }

    public static String approveAppointment(int reserveId, String vehiclePlate, String vehiclePlateCode, String reserveComment) {
        // The plate is encoded but the plate code is inserted as given; the comment parameter is
        // added only for a non-empty comment, so a null or "" comment leaves it out entirely.
        StringBuilder uri = new StringBuilder(String.format("http://%s:80/api/reserve/approve?id=%d&vehicle_plate=%s&vehicle_plate_code=%s",
                User.getCurrentUser().getServerUrl(), reserveId, encodeUTF8(vehiclePlate), vehiclePlateCode));
        if (!Helpers.isNullOrEmpty(reserveComment)){
            uri.append("&comment=");
            uri.append(encodeUTF8(reserveComment));
        }
        return uri.toString();
    }

    public static String editAppointment(int reserveId, long date, int serviceId,
                                         int vehicleModelId, String vehiclePlate,
                                         String vehiclePlateCode, String reserveComment) {
        // Same layout as approveAppointment with the time, service and vehicle model added; the
        // optional comment is again appended only when non-empty.
        StringBuilder uri = new StringBuilder(String.format("http://%s:80/api/record/update?id=%d&timestamp=%d&dictionary_service_id=%d&vehicle_model_id=%d&vehicle_plate=%s&vehicle_plate_code=%s",
                User.getCurrentUser().getServerUrl(), reserveId, date, serviceId, vehicleModelId, encodeUTF8(vehiclePlate), vehiclePlateCode));
        if (!Helpers.isNullOrEmpty(reserveComment)){
            uri.append("&comment=");
            uri.append(encodeUTF8(reserveComment));
        }
        return uri.toString();
    }

    public static String getGasolineBrands() {
        return String.format("http://%s/api/gas/brand/list", User.getCurrentUser().getServerUrl());
    }

    public static String searchGasStation() {
        User user = User.getCurrentUser();
        // Each filter is added only when the user has set it, so the query holds just the chosen
        // ones. With fuel id 2 and brand 5 the query is "type=2&brand=5"; with no filters the URL
        // ends right after "?".
        StringBuilder uri = new StringBuilder(String.format("http://%s/api/gasplaces?", user.getServerUrl()));
        if(user.getFuel() != null){
            uri.append(String.format("type=%s&", user.getFuel().getId()));
        }
        if(user.getStandard() != null){
            uri.append(String.format("standard=%s&", user.getStandard().getId()));
        }
        if(user.getSeason() != null){
            uri.append(String.format("season=%s&", user.getSeason().getId()));
        }
        if(user.getBrand() != null) {
            // Brand is written last and carries no '&' of its own.
            uri.append(String.format("brand=%d", user.getBrand().getId()));
        }
        return uri.toString();
    }

    public static String getGasStationPriceList(int placeId) {

        return String.format("http://%s:80/api/place_gas_station?place_id=%d", User.getCurrentUser().getServerUrl(), placeId);

    }

    public static String getGasStationBranches(int companyId, String type) {
        return String.format("http://%s:80/api/company/filial/gasplace?company_id=%d&type=%s", User.getCurrentUser().getServerUrl(), companyId, type);
    }

    public static String searchParking(){
        return String.format("http://%s:80/api/parking", User.getCurrentUser().getServerUrl());
    }

    public static String getParkingRates(int placeId) {
        return String.format("http://%s:80/api/place_parking?place_id=%d", User.getCurrentUser().getServerUrl(), placeId);
    }

    public static String getParkingBranches(int companyId){
        return String.format("http://%s:80/api/company/filial/parking?company_id=%d", User.getCurrentUser().getServerUrl(), companyId);
    }

    public static String getUserRecords(){
        return String.format("http://%s:80/api/profile/order/list?count=all", User.getCurrentUser().getServerUrl());
    }

    public static String getUserRecord(int recordId){
        return String.format("http://%s:80/api/record/view?id=%d", User.getCurrentUser().getServerUrl(), recordId);
    }

    public static String getUserBookmarks(){
        return String.format("http://%s:80/api/bookmarks/my", User.getCurrentUser().getServerUrl());
    }

    public static String removeBookmarks(ArrayList<Integer> placeIDs) {
        // The ids are joined with ", ", so [3, 7] gives "place_ids=3, 7" and an empty list gives
        // an empty place_ids value; the joined text is not URL-encoded.
        StringBuilder sb = new StringBuilder();
        for (Integer placeID : placeIDs) {
            sb.append(placeID);
            if (placeIDs.indexOf(placeID) != placeIDs.size()-1){
                sb.append(", ");
            }
        }
        return String.format("http://%s:80/api/bookmarks/remove?place_ids=%s", User.getCurrentUser().getServerUrl(), sb.toString());
    }

    public static String changeUserName(String name){
        // The name is encoded, so spaces and non-Latin letters reach the server as form-encoded
        // bytes.
        return String.format("http://%s:80/api/profile/name/change?name=%s", User.getCurrentUser().getServerUrl(), encodeUTF8(name));
    }

    public static String getChangePhoneToken(String phone) {
        // The phone goes in unencoded here and in changeUserPhone, as in registration.
        return String.format("http://%s:80/api/profile/phone/token/send?phone=%s", User.getCurrentUser().getServerUrl(), phone);
    }

    public static String changeUserPhone(String phone, String token) {
        return String.format("http://%s:80/api/profile/phone/change?phone=%s&token=%s", User.getCurrentUser().getServerUrl(), phone, token);
    }

    public static String changeUserPassword(String newPassword, String oldPassword) {
        // Both passwords are encoded, new one first, matching the parameter order of the method.
        return String.format("http://%s:80/api/profile/password/change?new_password=%s&old_password=%s", User.getCurrentUser().getServerUrl(), encodeUTF8(newPassword), encodeUTF8(oldPassword));
    }

    /**
     * Uses form encoding, in which a space becomes '+' and reserved characters become %XX, e.g. "a
     * b&c" gives "a+b%26c". Any exception leaves the input as it was; a null argument makes the
     * encoder throw, so null is returned and String.format then prints it as the text null.
     */
    private static String encodeUTF8(String uri){
        try {
            uri = URLEncoder.encode(uri, "UTF-8");
        } catch (Exception e){
            // keep the unencoded value
        }
        return uri;
    }

}
