/*
 * A read-only view of a user map with keys userId, loginTime and registerTime. toMap writes the
 * same keys, so fromMap of a toMap result gives equal values. Times are the ints written by
 * UserManager from CryptoUtils.currentTimeSeconds.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUser;

public final class UserImpl implements MRGSUser
{
  @NonNull
  public static MRGSUser fromMap(@NonNull final MRGSMap map)
  {
    return new UserImpl(map);
  }

  @NonNull
  private final String userId;
  private final int loginTime;
  private final int registrationTime;

  UserImpl(@NonNull final MRGSMap map)
  {
    this.userId = (String)map.get("userId");
    // A missing key gives 0; a stored value that is not an Integer throws ClassCastException.
    this.loginTime = (Integer)map.get("loginTime", 0);
    this.registrationTime = (Integer)map.get("registerTime", 0);
  }


  @Override
  public int getLoginTime()
  {
    return this.loginTime;
  }

  @Override
  public int getRegistrationTime()
  {
    return this.registrationTime;
  }

  @Override
  @NonNull
  public String getUserId()
  {
    return this.userId;
  }

  @Override
  @NonNull
  public MRGSMap toMap()
  {
    final MRGSMap map = new MRGSMap();

    map.addObject("userId", this.userId);
    map.addObject("loginTime", this.loginTime);
    map.addObject("registerTime", this.registrationTime);

    return map;
  }

  @Override
  @NonNull
  public String toString()
  {
    return "MRGSUser{" +
        "userId='" + userId + '\'' +
        ", loginTime=" + loginTime +
        ", registrationTime=" + registrationTime +
        '}';
  }
}
