/*
 * Stand-in for the app's REST backend, which can't be had here: the in-memory state (users,
 * allergy categories, user and restaurant allergens, restaurants, favourites, follows, ratings and
 * reviews, uploaded photos), loaded from the seed file, and one method per endpoint that computes
 * its reply from that state and the request. Replies: lists as {"<Endpoint>Result": ...}, writes as
 * {"message": ...}, a refusal's message containing "error".
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Store {

    static class Category {
        String id, category_name, image;
    }

    static class User {
        String id, first_name, last_name, email_address, password, address, contact_number, profile_pic, about_bio,
                android_version, status;
        List<String> allergies = new ArrayList<>(), following = new ArrayList<>(), favorites = new ArrayList<>();
    }

    static class Restaurant {
        String id, company, address, contact_num, rest_image, cuisine, latitude, longitude, website, added_by;
        List<String> allergens = new ArrayList<>();
    }

    /** One user's rating of one restaurant, with the review attached to it. */
    static class Record {
        String id, user_id, restaurant_id, date, details, review_status;
        Double rating;
        List<String> review_answers = new ArrayList<>(), meal_pictures = new ArrayList<>(), allergens = new ArrayList<>();
    }

    static class Seed {
        String android_version;
        List<Category> categories;
        List<User> users;
        List<Restaurant> restaurants;
        List<Record> ratings;
    }

    private final String seedPath;
    private Seed data;
    private final Map<String, byte[]> files = new HashMap<>();

    Store(String seedPath) throws IOException {
        this.seedPath = seedPath;
        load();
    }

    private void load() throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Seed.class);
        }
    }

    synchronized void reset() {
        try {
            load();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        files.clear();
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    synchronized Object call(String name, List<String> args, JsonElement in, String base) {
        JsonObject o = in.isJsonObject() ? in.getAsJsonObject() : new JsonObject();
        String arg0 = args.isEmpty() ? "" : args.get(0);
        switch (name) {
            case "login":
            case "ValidateCustomer": return login(s(o, "email_address"), s(o, "password"));
            case "RegisterCustomer": return register(o);
            case "ForgotPassword": return forgotPassword(s(o, "email_address"));
            case "UpdateUser": return updateUser(o);
            case "UpdateUserStatus": return updateUserStatus(o);
            case "UploadImage": return uploadImage(o, base);
            case "translate": return translate(s(o, "target"), s(o, "text"));
            case "GetUserFollowingList":
            case "GetUserFollowerList": return follows(name, arg0);
            case "GetAllergyCategory": {
                JsonArray list = new JsonArray();
                for (Category c : data.categories) {
                    list.add(allergyJson(c));
                }
                return result(name, list);
            }
            case "addNewAllergyByUser": return addCategory(s(o, "user_id"), s(o, "allergy_name"));
            case "GetUserAllergies": {
                User user = user(arg0);
                return user == null ? noUser(arg0) : result(name, allergyList(user.allergies));
            }
            case "CreateUserAllergyList": return addAllergens(in, "user_id");
            case "CreateRestoAllergyList": return addAllergens(in, "restaurant_id");
            case "DeleteUserAllergy":
            case "DeleteUserAllergy2": return deleteUserAllergy(s(o, "user_id"), s(o, "allergy_id"), name.endsWith("2"));
            case "DeleteRestaurantAllergens": return deleteRestaurantAllergen(s(o, "restaurant_id"), s(o, "allergy_id"));
            case "GetRestaurantById": {
                Restaurant r = restaurant(arg0);
                return r == null ? noRestaurant(arg0) : result(name, restaurantJson(r));
            }
            case "GetRestaurantAllergy": {
                Restaurant r = restaurant(arg0);
                return r == null ? noRestaurant(arg0) : result(name, allergyList(r.allergens));
            }
            case "GetAllergyAlert": return allergyAlert(arg0, args.size() > 1 ? args.get(1) : "");
            case "GetRestaurantRatingsAndReviewsById": return reviewsOfRestaurant(arg0);
            case "GetRatingByRestaurantId": return ratingsOfRestaurant(arg0);
            case "GetRestaurantRatingsAndReviewsByUserId": return reviewsOfUser(arg0);
            case "Ratings": return rate(o);
            case "Review": return review(o, base);
            case "DeleteRatingsReview": return deleteRecord(o);
            case "FavoriteRestaurant": return addFavorite(s(o, "user_id"), s(o, "restaurant_id"));
            case "GetFavoriteRestaurant": {
                User user = user(arg0);
                if (user == null) {
                    return noUser(arg0);
                }
                JsonArray list = new JsonArray();
                for (String id : user.favorites) {
                    if (restaurant(id) != null) {
                        list.add(restaurantJson(restaurant(id)));
                    }
                }
                return result(name, list);
            }
            case "SearchRestaurant": return search(o);
            case "GetTopTenRestaurants": return topTen();
            case "GetFeeds": return feeds(arg0);
            case "AddRestaurant": return addRestaurant(o);
            default: return message("error: unknown endpoint " + name);
        }
    }

    // ---- users ----

    private Object login(String email, String password) {
        User user = userByEmail(email);
        if (user == null) {
            return message("error: no account with the email " + email);
        }
        if ("C".equals(user.status)) {
            return message("error: this account has been removed");
        }
        if (!user.password.equals(password)) {
            return message("error: wrong password");
        }
        JsonObject reply = userJson(user);
        reply.addProperty("message", "Login successful");
        return reply;
    }

    private Object register(JsonObject o) {
        String email = s(o, "email_address");
        if (email.isEmpty() || s(o, "password").isEmpty()) {
            return message("error: email address and password are required");
        }
        if (userByEmail(email) != null) {
            return message("error: the email " + email + " is already registered");
        }
        User user = new User();
        user.id = nextId(data.users);
        user.email_address = email;
        user.password = s(o, "password");
        user.first_name = s(o, "first_name");
        user.last_name = s(o, "last_name");
        user.address = s(o, "address");
        user.contact_number = s(o, "contact_number");
        user.profile_pic = s(o, "profile_pic");
        user.about_bio = "";
        user.android_version = data.android_version;
        user.status = "A";
        data.users.add(user);
        JsonObject reply = userJson(user);
        reply.addProperty("message", "Registration successful");
        return reply;
    }

    private Object forgotPassword(String email) {
        User user = userByEmail(email);
        if (user == null || "C".equals(user.status)) {
            return message("error: no account with the email " + email);
        }
        return message("A password reset link has been sent to " + user.email_address);
    }

    private Object updateUser(JsonObject o) {
        User user = user(s(o, "id"));
        if (user == null) {
            return noUser(s(o, "id"));
        }
        String email = s(o, "email_address");
        User other = userByEmail(email);
        if (email.isEmpty() || (other != null && other != user)) {
            return message("error: the email " + email + " can't be used");
        }
        user.email_address = email;
        user.first_name = s(o, "first_name");
        user.last_name = s(o, "last_name");
        if (o.has("about_bio")) {
            user.about_bio = s(o, "about_bio");
        }
        JsonObject reply = userJson(user);
        reply.addProperty("message", "Account updated");
        return reply;
    }

    private Object updateUserStatus(JsonObject o) {
        User user = user(s(o, "id"));
        if (user == null || !user.email_address.equalsIgnoreCase(s(o, "email_address"))) {
            return message("error: no account with that id and email");
        }
        user.status = s(o, "status");
        return message("C".equals(user.status) ? "Account removed" : "Account status updated");
    }

    /** Stores the JPEG; type "1" is the user's photo, kept as files/<id>.jpg. Replies the URL as plain text. */
    private Object uploadImage(JsonObject o, String base) {
        String id = s(o, "id");
        boolean profile = s(o, "type").equals("1");
        if (profile && user(id) == null) {
            return noUser(id);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(s(o, "base64_string"));
        } catch (IllegalArgumentException ex) {
            return message("error: the image is not base64");
        }
        if (bytes.length == 0) {
            return message("error: no image");
        }
        String fileName = (profile ? id : s(o, "type") + "_" + id) + ".jpg";
        files.put(fileName, bytes);
        String url = base + "files/" + fileName;
        if (profile) {
            user(id).profile_pic = url;
        }
        return url;
    }

    /*
     * translate: a plain stand-in, as no translation engine can be had here. It does not translate:
     * it returns the text marked with the target language code, e.g. "[es] Hello".
     */
    private Object translate(String target, String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("converted_text", "[" + target + "] " + text);
        return reply;
    }

    private Object follows(String name, String userId) {
        User user = user(userId);
        if (user == null) {
            return noUser(userId);
        }
        JsonArray list = new JsonArray();
        for (User other : data.users) {
            boolean linked = name.equals("GetUserFollowingList") ? user.following.contains(other.id) : other.following.contains(user.id);
            if (linked && !"C".equals(other.status)) {
                list.add(userJson(other));
            }
        }
        return result(name, list);
    }

    // ---- allergens ----

    private Object addCategory(String userId, String allergyName) {
        if (user(userId) == null) {
            return noUser(userId);
        }
        if (allergyName.trim().isEmpty()) {
            return message("error: the allergy needs a name");
        }
        Category category = null;
        for (Category c : data.categories) {
            if (c.category_name.equalsIgnoreCase(allergyName.trim())) {
                category = c;
            }
        }
        if (category == null) {
            category = new Category();
            category.id = nextId(data.categories);
            category.category_name = allergyName.trim();
            category.image = "";
            data.categories.add(category);
        }
        JsonObject reply = message("Allergy " + category.category_name + " saved");
        reply.addProperty("allergy_id", category.id);
        return reply;
    }

    /** CreateUserAllergyList / CreateRestoAllergyList: [{user_id or restaurant_id, allergy_id}...]; repeats are kept once. */
    private Object addAllergens(JsonElement in, String ownerKey) {
        if (!in.isJsonArray()) {
            return message("error: expected a list of allergens");
        }
        List<List<String>> targets = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : in.getAsJsonArray()) {
            JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String owner = s(item, ownerKey), allergyId = s(item, "allergy_id");
            List<String> list;
            if (ownerKey.equals("user_id")) {
                list = user(owner) == null ? null : user(owner).allergies;
            } else {
                list = restaurant(owner) == null ? null : restaurant(owner).allergens;
            }
            if (list == null) {
                return message("error: unknown " + ownerKey + " " + owner);
            }
            if (category(allergyId) == null) {
                return message("error: unknown allergy_id " + allergyId);
            }
            targets.add(list);
            ids.add(allergyId);
        }
        for (int i = 0; i < ids.size(); i++) {
            if (!targets.get(i).contains(ids.get(i))) {
                targets.get(i).add(ids.get(i));
            }
        }
        return message(ids.size() + " allergen(s) saved");
    }

    private Object deleteUserAllergy(String userId, String allergyId, boolean keepOne) {
        User user = user(userId);
        if (user == null) {
            return noUser(userId);
        }
        if (!user.allergies.contains(allergyId)) {
            return message("error: the allergy " + allergyId + " is not in this account");
        }
        if (keepOne && user.allergies.size() == 1) {
            return message("Error: You should have at least one allergy in your account");
        }
        user.allergies.remove(allergyId);
        return message("Allergy removed");
    }

    private Object deleteRestaurantAllergen(String restaurantId, String allergyId) {
        Restaurant r = restaurant(restaurantId);
        if (r == null) {
            return noRestaurant(restaurantId);
        }
        if (!r.allergens.remove(allergyId)) {
            return message("error: the allergen " + allergyId + " is not linked to this restaurant");
        }
        return message("Allergen removed");
    }

    /** The user's allergies that the restaurant has. */
    private Object allergyAlert(String userId, String restaurantId) {
        User user = user(userId);
        Restaurant r = restaurant(restaurantId);
        if (user == null || r == null) {
            return user == null ? noUser(userId) : noRestaurant(restaurantId);
        }
        List<String> both = new ArrayList<>(user.allergies);
        both.retainAll(r.allergens);
        return result("GetAllergyAlert", allergyList(both));
    }

    // ---- ratings and reviews ----

    private Object rate(JsonObject o) {
        User user = user(s(o, "user_id"));
        Restaurant r = restaurant(s(o, "restaurant_id"));
        if (user == null || r == null) {
            return user == null ? noUser(s(o, "user_id")) : noRestaurant(s(o, "restaurant_id"));
        }
        double rating;
        try {
            rating = Double.parseDouble(s(o, "rating"));
        } catch (NumberFormatException ex) {
            return message("error: the rating is not a number");
        }
        if (rating < 0 || rating > 5) {
            return message("error: the rating must be between 0 and 5");
        }
        Record record = record(user.id, r.id);
        if (record == null) {
            record = newRecord(user.id, r.id);
        }
        record.rating = rating;
        record.date = now();
        JsonObject reply = message("Rating saved");
        reply.addProperty("id", record.id);
        return reply;
    }

    /** Attaches the review to record id (or to the user's record for that restaurant when id is empty). */
    private Object review(JsonObject o, String base) {
        String userId = s(o, "user_id"), restaurantId = s(o, "restaurant_id"), id = s(o, "id");
        if (user(userId) == null || restaurant(restaurantId) == null) {
            return user(userId) == null ? noUser(userId) : noRestaurant(restaurantId);
        }
        Record record = id.isEmpty() ? record(userId, restaurantId) : recordById(id);
        if (record == null && id.isEmpty()) {
            record = newRecord(userId, restaurantId);
        }
        if (record == null || !record.user_id.equals(userId) || !record.restaurant_id.equals(restaurantId)) {
            return message("error: no rating " + id + " of this user for this restaurant");
        }
        record.details = s(o, "details");
        record.review_answers = strings(o.get("review_answers"));
        if (o.has("meal_pictures")) {
            record.meal_pictures = new ArrayList<>();
            for (String picture : strings(o.get("meal_pictures"))) {
                if (picture.startsWith("http")) {
                    record.meal_pictures.add(picture);
                    continue;
                }
                String fileName = "meal_" + record.id + "_" + (record.meal_pictures.size() + 1) + ".jpg";
                try {
                    files.put(fileName, Base64.getMimeDecoder().decode(picture));
                } catch (IllegalArgumentException ex) {
                    return message("error: a meal picture is not base64");
                }
                record.meal_pictures.add(base + "files/" + fileName);
            }
        }
        if (o.has("allergen")) {
            record.allergens = strings(o.get("allergen"));
        }
        record.review_status = "active";
        record.date = now();
        JsonObject reply = message("Review saved");
        reply.addProperty("id", record.id);
        return reply;
    }

    /** Replies with both "message" and "success", the keys the two screens read. */
    private Object deleteRecord(JsonObject o) {
        Record record = recordById(s(o, "id"));
        String restaurantId = s(o, "restaurant_id");
        String text;
        if (record == null || !record.user_id.equals(s(o, "user_id"))
                || (!restaurantId.isEmpty() && !record.restaurant_id.equals(restaurantId))) {
            text = "error: no rating " + s(o, "id") + " of this user";
        } else {
            data.ratings.remove(record);
            text = "Rating and review deleted";
        }
        JsonObject reply = message(text);
        reply.addProperty("success", text);
        return reply;
    }

    private Object reviewsOfRestaurant(String restaurantId) {
        Restaurant r = restaurant(restaurantId);
        if (r == null) {
            return noRestaurant(restaurantId);
        }
        JsonArray list = new JsonArray();
        for (Record record : data.ratings) {
            if (record.restaurant_id.equals(r.id) && user(record.user_id) != null) {
                User user = user(record.user_id);
                JsonObject info = new JsonObject();
                info.addProperty("id", user.id);
                info.addProperty("name", name(user));
                info.addProperty("first_name", user.first_name);
                info.addProperty("last_name", user.last_name);
                info.addProperty("email_address", user.email_address);
                info.addProperty("profile_pic", user.profile_pic);
                JsonObject item = new JsonObject();
                item.add("user_info", info);
                item.add("reviews", reviewJson(record));
                item.add("ratings", ratingJson(record));
                list.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("contact_number", r.contact_num);
        reply.addProperty("logo", r.rest_image);
        reply.addProperty("url", r.website);
        reply.addProperty("over_all_ratings", mean(r.id));
        reply.add("user_review_rating", list);
        return result("GetRestaurantRatingsAndReviewsById", reply);
    }

    /** {"0": {...}, "1": {...}}: one rating per user. */
    private Object ratingsOfRestaurant(String restaurantId) {
        Restaurant r = restaurant(restaurantId);
        if (r == null) {
            return noRestaurant(restaurantId);
        }
        JsonObject ratings = new JsonObject();
        for (Record record : data.ratings) {
            if (record.restaurant_id.equals(r.id)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", record.id);
                item.addProperty("user_id", record.user_id);
                item.addProperty("restaurant_id", record.restaurant_id);
                item.addProperty("rating", number(record.rating));
                ratings.add(String.valueOf(ratings.size()), item);
            }
        }
        return result("GetRatingByRestaurantId", ratings);
    }

    private Object reviewsOfUser(String userId) {
        User user = user(userId);
        if (user == null) {
            return noUser(userId);
        }
        JsonArray list = new JsonArray();
        for (Record record : data.ratings) {
            Restaurant r = restaurant(record.restaurant_id);
            if (record.user_id.equals(user.id) && r != null) {
                JsonObject info = new JsonObject();
                info.addProperty("restaurant_id", r.id);
                info.addProperty("restaurant_name", r.company);
                info.addProperty("rating_user_id", record.id);
                JsonObject item = new JsonObject();
                item.add("reviews", reviewJson(record));
                item.add("ratings", ratingJson(record));
                item.addProperty("rating_user_id", record.id);
                item.add("restaurant_info", info);
                list.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("restaurant_review_rating", list);
        reply.add("allergens", allergenNames(user.allergies));
        return result("GetRestaurantRatingsAndReviewsByUserId", reply);
    }

    // ---- restaurants ----

    private Object addFavorite(String userId, String restaurantId) {
        User user = user(userId);
        if (user == null || restaurant(restaurantId) == null) {
            return user == null ? noUser(userId) : noRestaurant(restaurantId);
        }
        if (user.favorites.contains(restaurantId)) {
            return message("error: already a favourite");
        }
        user.favorites.add(restaurantId);
        return message("Added to favourites");
    }

    /** name, location: substrings of company, address; cuisine: exact; allergens: ids to avoid; radius km around latitude, longitude. */
    private Object search(JsonObject o) {
        String name = s(o, "name").toLowerCase(), location = s(o, "location").toLowerCase(), cuisine = s(o, "cuisine");
        List<String> avoid = strings(o.get("allergens"));
        Double lat = parse(s(o, "latitude")), lon = parse(s(o, "longitude")), radius = parse(s(o, "radius"));
        JsonArray list = new JsonArray();
        for (Restaurant r : data.restaurants) {
            if (!r.company.toLowerCase().contains(name) || !r.address.toLowerCase().contains(location)
                    || (!cuisine.isEmpty() && !cuisine.equalsIgnoreCase(r.cuisine))
                    || !Collections.disjoint(avoid, r.allergens)) {
                continue;
            }
            if (lat != null && lon != null && radius != null && radius > 0) {
                Double rLat = parse(r.latitude), rLon = parse(r.longitude);
                if (rLat == null || rLon == null || distanceKm(lat, lon, rLat, rLon) > radius) {
                    continue;
                }
            }
            list.add(restaurantJson(r));
        }
        return result("SearchRestaurant", list);
    }

    /** Rated restaurants, best mean rating first, at most ten. */
    private Object topTen() {
        List<Restaurant> rated = new ArrayList<>();
        for (Restaurant r : data.restaurants) {
            if (!mean(r.id).isEmpty()) {
                rated.add(r);
            }
        }
        Collections.sort(rated, new Comparator<Restaurant>() {
            @Override
            public int compare(Restaurant a, Restaurant b) {
                return Double.compare(Double.parseDouble(mean(b.id)), Double.parseDouble(mean(a.id)));
            }
        });
        JsonArray list = new JsonArray();
        for (Restaurant r : rated.subList(0, Math.min(10, rated.size()))) {
            list.add(restaurantJson(r));
        }
        return result("GetTopTenRestaurants", list);
    }

    /** FeedData: the user, and for each user they follow, the restaurants that user rated. */
    private Object feeds(String userId) {
        User user = user(userId);
        if (user == null) {
            return noUser(userId);
        }
        JsonArray followed = new JsonArray();
        for (String id : user.following) {
            User other = user(id);
            if (other == null || "C".equals(other.status)) {
                continue;
            }
            JsonArray rated = new JsonArray();
            for (Record record : data.ratings) {
                Restaurant r = restaurant(record.restaurant_id);
                if (record.user_id.equals(other.id) && r != null && record.rating != null && record.rating > 0) {
                    JsonObject item = new JsonObject();
                    item.addProperty("restaurant_name", r.company);
                    item.addProperty("google_ratings", number(record.rating));
                    item.add("meal_pictures", array(record.meal_pictures));
                    item.addProperty("restaurant_id", r.id);
                    item.addProperty("date_review", dateText(record.date));
                    item.addProperty("date_review_utc", record.date);
                    rated.add(item);
                }
            }
            JsonObject item = feedPerson(other);
            item.add("allergens", allergenNames(other.allergies));
            item.add("followers_restaurant_list", rated);
            followed.add(item);
        }
        JsonObject reply = feedPerson(user);
        reply.addProperty("user_id", user.id);
        reply.add("followers_restaurant_review_rating", followed);
        return reply;
    }

    private Object addRestaurant(JsonObject o) {
        if (s(o, "company").trim().isEmpty() || s(o, "address").trim().isEmpty()) {
            return message("error: a restaurant needs a name and an address");
        }
        Restaurant r = new Restaurant();
        r.id = nextId(data.restaurants);
        r.company = s(o, "company").trim();
        r.address = s(o, "address").trim();
        r.contact_num = s(o, "contact_num");
        r.cuisine = s(o, "cuisine");
        r.latitude = s(o, "latitude");
        r.longitude = s(o, "longitude");
        r.website = s(o, "website");
        r.rest_image = "";
        r.added_by = s(o, "user_id");
        data.restaurants.add(r);
        JsonObject reply = message("Restaurant added");
        reply.addProperty("id", r.id);
        return reply;
    }

    // ---- JSON shapes ----

    private JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("first_name", user.first_name);
        json.addProperty("last_name", user.last_name);
        json.addProperty("email_address", user.email_address);
        json.addProperty("address", user.address);
        json.addProperty("contact_number", user.contact_number);
        json.addProperty("profile_pic", user.profile_pic == null ? "" : user.profile_pic);
        json.addProperty("about_bio", user.about_bio);
        json.addProperty("android_version", user.android_version);
        json.add("allergens", allergenNames(user.allergies));
        return json;
    }

    private JsonObject feedPerson(User user) {
        int rated = 0;
        for (Record record : data.ratings) {
            rated += record.user_id.equals(user.id) ? 1 : 0;
        }
        JsonObject json = new JsonObject();
        json.addProperty("name", name(user));
        json.addProperty("points", String.valueOf(rated));
        json.addProperty("email", user.email_address);
        json.addProperty("profile_pic", user.profile_pic == null ? "" : user.profile_pic);
        return json;
    }

    private JsonObject restaurantJson(Restaurant r) {
        JsonObject json = new JsonObject();
        json.addProperty("id", r.id);
        json.addProperty("company", r.company);
        json.addProperty("address", r.address);
        json.addProperty("contact_num", r.contact_num);
        json.addProperty("rest_image", r.rest_image);
        json.addProperty("rating", mean(r.id));
        json.addProperty("cuisine", r.cuisine);
        json.addProperty("latitude", r.latitude);
        json.addProperty("longitude", r.longitude);
        json.addProperty("website", r.website);
        return json;
    }

    /** Allergy JSON; id and category_id are both the category's id. */
    private JsonObject allergyJson(Category c) {
        JsonObject json = new JsonObject();
        json.addProperty("id", c.id);
        json.addProperty("category_id", c.id);
        json.addProperty("category_name", c.category_name);
        json.addProperty("image", c.image == null ? "" : c.image);
        return json;
    }

    private JsonArray allergyList(List<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            if (category(id) != null) {
                list.add(allergyJson(category(id)));
            }
        }
        return list;
    }

    private JsonArray allergenNames(List<String> ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            if (category(id) != null) {
                names.add(category(id).category_name);
            }
        }
        return array(names);
    }

    private JsonObject reviewJson(Record record) {
        JsonObject json = new JsonObject();
        json.add("allergens", allergenNames(record.allergens));
        json.addProperty("date_review", dateText(record.date));
        json.addProperty("date_review_utc", record.date);
        json.add("meal_pictures", array(record.meal_pictures));
        json.addProperty("reviews", record.details == null ? "" : record.details);
        json.add("review_answers", array(record.review_answers));
        json.addProperty("review_status", record.review_status == null ? "" : record.review_status);
        json.addProperty("rating_user_id", record.id);
        return json;
    }

    /** ratings: the user's rating as a number string; rating_user_id: the record's id. */
    private JsonObject ratingJson(Record record) {
        JsonObject json = new JsonObject();
        json.addProperty("ratings", number(record.rating));
        json.addProperty("rating_user_id", record.id);
        return json;
    }

    private static JsonObject result(String endpoint, JsonElement value) {
        JsonObject json = new JsonObject();
        json.add(endpoint + "Result", value);
        return json;
    }

    private static JsonObject message(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("message", text);
        return json;
    }

    private static JsonObject noUser(String id) {
        return message("error: no user with id " + id);
    }

    private static JsonObject noRestaurant(String id) {
        return message("error: no restaurant with id " + id);
    }

    // ---- look-ups and helpers ----

    private User user(String id) {
        for (User user : data.users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private User userByEmail(String email) {
        for (User user : data.users) {
            if (user.email_address.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    private Restaurant restaurant(String id) {
        for (Restaurant r : data.restaurants) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private Category category(String id) {
        for (Category c : data.categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Record record(String userId, String restaurantId) {
        for (Record record : data.ratings) {
            if (record.user_id.equals(userId) && record.restaurant_id.equals(restaurantId)) {
                return record;
            }
        }
        return null;
    }

    private Record recordById(String id) {
        for (Record record : data.ratings) {
            if (record.id.equals(id)) {
                return record;
            }
        }
        return null;
    }

    private Record newRecord(String userId, String restaurantId) {
        Record record = new Record();
        record.id = nextId(data.ratings);
        record.user_id = userId;
        record.restaurant_id = restaurantId;
        record.date = now();
        data.ratings.add(record);
        return record;
    }

    /** The mean of the restaurant's ratings above 0, to one decimal, or "" when it has none. */
    private String mean(String restaurantId) {
        double sum = 0;
        int count = 0;
        for (Record record : data.ratings) {
            if (record.restaurant_id.equals(restaurantId) && record.rating != null && record.rating > 0) {
                sum += record.rating;
                count++;
            }
        }
        return count == 0 ? "" : number(sum / count);
    }

    private static String number(Double value) {
        return String.valueOf(value == null ? 0.0 : Math.round(value * 10) / 10.0);
    }

    private static String name(User user) {
        return (user.first_name + " " + user.last_name).trim();
    }

    /** One more than the largest numeric id in the list. */
    private static String nextId(List<?> items) {
        long max = 0;
        for (Object item : items) {
            String id = item instanceof User ? ((User) item).id : item instanceof Restaurant ? ((Restaurant) item).id
                    : item instanceof Category ? ((Category) item).id : ((Record) item).id;
            Double value = parse(id);
            max = Math.max(max, value == null ? 0 : value.longValue());
        }
        return String.valueOf(max + 1);
    }

    /** A member as text: "" when missing or null; numbers and strings alike. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
            }
        }
        return list;
    }

    private static JsonArray array(List<String> items) {
        JsonArray array = new JsonArray();
        for (String item : items) {
            array.add(new JsonPrimitive(item));
        }
        return array;
    }

    private static Double parse(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** "2020-03-01T10:00:00Z" -> "Mar 1, 2020". */
    private static String dateText(String utc) {
        try {
            return DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US).withZone(ZoneOffset.UTC).format(Instant.parse(utc));
        } catch (Exception ex) {
            return "";
        }
    }
}
