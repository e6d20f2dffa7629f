package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything the stub server knows, loaded from its seed file and changed by the requests.
 */
public class Data {
    // Sign-in answers FAILED to an older app
    public String minAppVersion = "1.0.0";
    public List<String> blockedMobiles = new ArrayList<>();
    public List<User> users = new ArrayList<>();

    static Data load(String file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        }
    }

    public User user(String trillId) {
        for (User user : users) {
            if (user.trillId.equals(trillId)) return user;
        }
        return null;
    }

    User userByMobile(String mobileNo) {
        for (User user : users) {
            if (user.profile.mobileNo.equals(mobileNo)) return user;
        }
        return null;
    }
}
