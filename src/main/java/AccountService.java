import java.util.Vector;

/** Finds users by nickname or phone and keeps the last search and its results. */
final class AccountService {
    static Vector results = new Vector();
    static String name = "";
    static String phone = "";

    static void searchFriend(String name, String phone) {
        AccountService.name = name;
        AccountService.phone = phone;
        results = GameCore.searchUsers(name, phone);
    }
}
