// Stand-in (see Games): the loaded achievements.
package com.google.android.gms.games.achievement;

import com.google.android.gms.games.ListBuffer;

import java.util.List;

public final class AchievementBuffer extends ListBuffer<Achievement> {
    public AchievementBuffer(List<Achievement> items) {
        super(items);
    }
}
