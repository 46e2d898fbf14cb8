/*
 * Keeps the current user's record (id, login time, register time) in an encrypted
 * mrgsuser.properties file in the pasteboard directory, mirrored in the lazily loaded cachedUsers.
 * setUserId is the login path. applyUserId updates or replaces the record, notifies listeners and
 * saves it. On success, setUserId sends a userLogin request, starts a server data load, tells
 * ErrorReporter and sends any pending email. logoutCurrentUser clears the nickname, cache and
 * file, then notifies a null user. Cheater reports and JSON data are sent as action requests
 * through MRGSTransferManager.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSArchive;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSUser;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.CryptoUtils;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Request;
import games.my.mrgs.utils.MRGSFileManager;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.optional.Consumer;
import games.my.mrgs.utils.optional.Optional;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import application.AuthStorage;
import reporting.ErrorReporter;

public final class UserManager extends MRGSUsers
{
  @Nullable
  private String nickname;

  /**
   * Holds an MRGSMap or nothing. Empty means either not loaded yet or no saved user, so while no
   * file exists every access reads the file again.
   */
  private volatile Optional/*<MRGSMap>*/ cachedUsers = Optional.empty();
  /**
   * An email given before any user was set; setUserId sends it after a successful login and then
   * clears it.
   */
  private String pendingEmail = null;
  private final UserChangeNotifier userChangeNotifier = new UserChangeNotifier();

  private MRGSMap createUserMap(@NonNull String userId)
  {
    MRGSLog.function();

    final MRGSMap usersMap = new MRGSMap();

    usersMap.addObject("userId", userId);
    // A new user gets the same current seconds for both login and register time.
    usersMap.addObject("loginTime", CryptoUtils.currentTimeSeconds());
    usersMap.addObject("registerTime", CryptoUtils.currentTimeSeconds());

    return usersMap;
  }

  private Optional/*<MRGSMap>*/ ensureUsersLoaded()
  {
    // Double-checked under the instance lock; the field is volatile so other threads see the
    // loaded value.
    if (!cachedUsers.isPresent())
    {
      synchronized (this)
      {
        if (!cachedUsers.isPresent())
        {
          cachedUsers = loadUsersInfo();
        }
      }
    }
    return cachedUsers;
  }

  private boolean deleteUsersFile()
  {
    final File file = new File(getUsersFilePath());
    // Returns false when the file does not exist; logoutCurrentUser ignores the result.
    return file.delete();
  }

  private void sendUserEmail(@Nullable String email)
  {
    if (MRGSStringUtils.isEmpty(email)) return;

    MRGSLog.vp("Sending user email");
    // Sent asynchronously once the device id is available. The user id is read at that moment, not
    // when the email was set.
    MRGSDevice.getInstance().getOpenUDID(openUDID ->
    {
      try
      {
        final JSONObject body = new JSONObject();
        body.put("email", email);
        body.put("userId", UserManager.this.getCurrentUserId());
        body.put("deviceId", openUDID);

        final String url = ((MRGServiceImpl)MRGService.getInstance()).getHostConfig()
            .apiUrl(AuthStorage.getInstance().getProjectId(), "email/add/");

        // The JSON body is queued for the project's email/add/ endpoint through
        // TransferDispatcher.
        TransferDispatcher.enqueue(new Request.RequestBuilder()
            .url(url)
            .body(Request.RequestBody.create(MediaType.APPLICATION_JSON, body.toString()))
            .build());
      }
      catch (JSONException e)
      {
        MRGSLog.d("MRGSUsers can't send email: " + e.getMessage());
      }
    });

  }

  private void sendUserData(@NonNull MRGSMap usersInfo)
  {
    MRGSLog.function();

    final MRGSMap r = new MRGSMap();
    r.addObject("GET", new MRGSMap("action", "userLogin"));
    final MRGSMap p = new MRGSMap();
    p.addObject("user", usersInfo);
    r.addObject("POST", p);

    MRGSTransferManager.send(r);
    // The server data load starts right after the login request is queued.
    MRGSServerData.getInstance().loadData();
  }

  @Override
  @NonNull
  public String generateUserIdentifier()
  {
    // A fresh random UUID, hashed, on each call; nothing is stored.
    return CryptoUtils.hash(UUID.randomUUID().toString());
  }

  @Override
  @Nullable
  public MRGSUser getCurrentUser()
  {
    final MRGSMap usersMap = (MRGSMap)ensureUsersLoaded().orElse(null);
    if (usersMap == null)
    {
      MRGSLog.d("MRGSUsers#getCurrentUser user is null");
      return null;
    }

    return UserImpl.fromMap(usersMap);
  }

  @Override
  @Nullable
  public String getCurrentUserId()
  {
    return (String) getCurrentUserIdOptional().orElseGet(() -> {
      MRGSLog.d("MRGSUsers#getCurrentUserId user is null");
      return null;
    });
  }

  @Override
  @NonNull
  public Optional/*<String>*/ getCurrentUserIdOptional()
  {
    return ensureUsersLoaded().map(map -> (String) ((MRGSMap)map).get("userId"));
  }

  @Override
  @Nullable
  public String getNickname()
  {
    return nickname;
  }

  @NonNull
  String getUsersFilePath()
  {
    return MRGSFileManager.getPastboardPath() + "mrgsuser.properties";
  }

  Optional/*<MRGSMap>*/ loadUsersInfo()
  {
    try
    {
      // A missing file (null bytes) or failed decryption gives empty; any exception, including a
      // cast of a non-map archive, is logged and also gives empty.
      final byte[] bytes = MRGSFileManager.readFile(getUsersFilePath());
      if (bytes != null)
      {
        final byte[] decryptData = CryptoUtils.decrypt(
            bytes, EncodedStrings.decode(EncodedStrings.usersKey).getBytes());
        if (decryptData != null)
        {
          final Object object = MRGSArchive.unarchiver(decryptData).readObject();
          return Optional.ofNullable((MRGSMap) object);
        }
      }
    }
    catch (Exception e)
    {
      MRGSLog.error("MRGSUsers loadUsersInfo error decoding userinfo", e);
    }
    return Optional.empty();
  }

  synchronized boolean saveUsersInfo(@NonNull final Optional/*<MRGSMap>*/ usersInfo)
  {
    if (!usersInfo.isPresent())
    {
      MRGSLog.error("can`t save, usersInfo is null");
      return false;
    }

    try
    {
      final byte[] data = MRGSArchive.archiver((MRGSMap)usersInfo.get()).toByteArray();
      // Encrypted with the same key loadUsersInfo decrypts with; the write result is returned.
      final byte[] decData = CryptoUtils.encrypt(data, EncodedStrings.decode(EncodedStrings.usersKey).getBytes());
      return MRGSFileManager.writeFile(decData, getUsersFilePath());
    }
    catch (Exception e)
    {
      MRGSLog.error("can`t save, usersInfo is null " + e.getMessage(), e);
      return false;
    }
  }

  @Override
  public void logoutCurrentUser()
  {
    // Holds the same lock as setUserId, so a logout cannot interleave with a login; listeners hear
    // null only after the file is deleted.
    synchronized (this)
    {
      this.nickname = null;
      cachedUsers = Optional.empty();
      deleteUsersFile();
      userChangeNotifier.notifyUserChanged(null);
    }
  }

  boolean applyUserId(@Nullable String userId)
  {
    MRGSLog.d("MRGSUsers.setUserId: " + userId);
    if (MRGSStringUtils.isEmpty(userId))
    {
      MRGSLog.error("userId must not be null or empty");
      return false;
    }

    // With no user the default "" never equals the non-empty id checked above, so a new record is
    // created.
    final String currentUserId = (String)getCurrentUserIdOptional().orElse("");
    if (currentUserId.equals(userId))
    {
      // The same id only refreshes loginTime and keeps registerTime; a different id replaces the
      // record with one whose times are both now.
      cachedUsers.ifPresent((Consumer<MRGSMap>) usersMap ->
          usersMap.setObject("loginTime", CryptoUtils.currentTimeSeconds()));
    }
    else
    {
      cachedUsers = Optional.of(createUserMap(userId));
    }

    // Listeners are notified before saving and whatever the save result.
    userChangeNotifier.notifyUserChanged(userId);

    return saveUsersInfo(cachedUsers);
  }

  @Override
  public void markUserAsCheater(int want, int have)
  {
    markUserAsCheater(want, have, null);
  }

  @Override
  public void markUserAsCheater(int want, int have, String comment)
  {
    final MRGSMap r = new MRGSMap();
    final MRGSMap p = new MRGSMap();

    p.addObject("want", want);
    p.addObject("have", have);

    if (comment != null)
    {
      p.addObject("comment", comment);
    }

    r.put("GET", new MRGSMap("action", "userCheater"));
    // Here the fields are wrapped under "params", unlike the other requests, which put them
    // straight into POST.
    r.put("POST", new MRGSMap("params", p));
    MRGSTransferManager.send(r);
  }

  @Override
  public void sendUserJsonData(final String jsonData)
  {
    if( !MRGSStringUtils.isEmpty(jsonData) )
    {
      final MRGSMap r = new MRGSMap();
      final MRGSMap p = new MRGSMap();
      // Sends "" as the user id when no user is set.
      p.addObject("userId", getCurrentUserIdOptional().orElse(""));
      p.addObject("jsonDada", jsonData );
      r.put("GET", new MRGSMap("action", "userJsonData"));
      r.put("POST", p);
      MRGSTransferManager.send(r);
    }
  }

  @Override
  public void setEmail(String email)
  {
    if (MRGSStringUtils.isEmpty(email)) return;

    // With a known user the email goes out now; otherwise it waits for the next successful
    // setUserId, and a later call replaces it.
    if (MRGSStringUtils.isNotEmpty(getCurrentUserId())) sendUserEmail(email);
    else
    {
      MRGSLog.vp("User email saved to send after login");
      pendingEmail = email;
    }
  }

  @Override
  public void setNickname(@Nullable String nickname)
  {
    this.nickname = nickname;
  }

  @Override
  public void setUserId(@Nullable String userId)
  {
    synchronized (this)
    {
      // False for an empty id or a failed save, in which case nothing is sent, though listeners
      // may already have been notified.
      if (applyUserId(userId))
      {
        sendUserData((MRGSMap)cachedUsers.get());
        ErrorReporter.getInstance().onUserLogin();
        // A null or empty pending email is ignored by sendUserEmail.
        sendUserEmail(pendingEmail);
        pendingEmail = null;
      }
      else
      {
        MRGSLog.d("MRGSUsers#setUserId returned false");
      }
    }
  }
}
