/*
 * Keeps game replays as JSON files in a local replays directory, one file per save, named by the
 * save time in milliseconds. save stamps the replay, writes it, then prunes the directory down to
 * the newest MAX_KEPT files. list reads every file back into light ReplayMeta summaries, deletes
 * any file that fails to parse, and sorts the rest newest first. load and delete reach a single
 * file by that id. All file work goes through dir(), which creates the directory on demand, and
 * errors are logged and turned into empty, null or no-op results rather than thrown.
 */
package com.pelvivex.jpmahjong.replay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

public class ReplayStore {
    private static final String TAG = "ReplayStore";
    private static final String DIR = "replays/";
    private static final String EXT = ".json";
    public static final int MAX_KEPT = 10; // 最大保存件数

    private final Json json;

    public ReplayStore() {
        json = new Json();
        // 入れ子配列の実クラスを libGDX に教える
        json.setElementType(GameReplay.class, "rounds", RoundReplay.class);
        json.setElementType(RoundReplay.class, "events", ReplayEvent.class);
    }

    private FileHandle dir() {
        FileHandle d = Gdx.files.local(DIR);
        // Every public operation calls this, so the directory exists before any list, read or
        // write.
        if (!d.exists()) d.mkdirs();
        return d;
    }

    /**
     * Turns a file id back into its save time; any name that is not a plain long gives 0.
     */
    private static long parseMillis(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** replays/ を保存時刻の新しい方から MAX_KEPT 件だけ残し、古いものを削除する。 */
    private void prune() {
        try {
            FileHandle[] files = dir().list(EXT);
            // Example: 11 files gives remove = 1 below, so only the first sorted entry, the
            // oldest, is deleted.
            if (files.length <= MAX_KEPT) return;
            com.badlogic.gdx.utils.Array<FileHandle> arr = new com.badlogic.gdx.utils.Array<>(files);
            arr.sort(new java.util.Comparator<FileHandle>() {
                @Override
                public int compare(FileHandle a, FileHandle b) {
                    // Sorts ascending by the millis in the file name; names that do not parse
                    // count as 0, so they sort first and are the first removed.
                    return parseMillis(a.nameWithoutExtension())
                            < parseMillis(b.nameWithoutExtension()) ? -1 : 1;
                }
            });
            int remove = arr.size - MAX_KEPT;
            for (int i = 0; i < remove; i++) arr.get(i).delete();
        } catch (Exception e) {
            Gdx.app.error(TAG, "prune failed", e);
        }
    }

    /** 指定の牌譜を1件削除する。 */
    public void delete(String id) {
        try {
            FileHandle f = dir().child(id + EXT);
            if (f.exists()) f.delete();
        } catch (Exception e) {
            Gdx.app.error(TAG, "delete failed: " + id, e);
        }
    }

    /** 保存済み牌譜の一覧 (保存日時の新しい順) */
    public Array<ReplayMeta> list() {
        Array<ReplayMeta> res = new Array<>();
        FileHandle[] files;
        try {
            files = dir().list(EXT);
        } catch (Exception e) {
            Gdx.app.error(TAG, "list dir failed", e);
            return res;
        }
        for (FileHandle f : files) {
            try {
                GameReplay r = json.fromJson(GameReplay.class, f.readString());
                // Replays with no rounds are left out of the list but, unlike unparseable files,
                // stay on disk.
                if (r == null || r.rounds == null || r.rounds.isEmpty()) continue;
                if (r.header == null) r.header = new ReplayHeader();
                ReplayMeta m = new ReplayMeta();
                m.id = f.nameWithoutExtension();
                m.savedAtMillis = r.savedAtMillis;
                m.rounds = r.rounds.size();
                m.guiPlayerIndex = r.header.guiPlayerIndex;
                RoundReplay last = r.lastRound();
                if (last != null && last.result != null) {
                    m.lastResult = last.result.type == null ? "" : last.result.type.name();
                    m.winnerSeat = last.result.winnerSeat;
                    m.loserSeat = last.result.loserSeat;
                    // Compares seats directly, so this is true only when the recorded winner seat
                    // equals the GUI player's index.
                    m.guiWon = last.result.winnerSeat == m.guiPlayerIndex;
                }
                res.add(m);
            } catch (Exception e) {
                // 読めない（壊れた）牌譜はファイルごと削除して一覧には出さない
                Gdx.app.error(TAG, "deleting unreadable replay: " + f.name(), e);
                try {
                    f.delete();
                } catch (Exception ignore) {
                }
            }
        }
        res.sort(new java.util.Comparator<ReplayMeta>() {
            @Override
            public int compare(ReplayMeta a, ReplayMeta b) {
                // Orders by the savedAtMillis stored inside each file, not by the file name.
                return Long.compare(b.savedAtMillis, a.savedAtMillis); // 新しい順
            }
        });
        return res;
    }

    /** 指定IDの牌譜を読み込む。無ければ null。 */
    public GameReplay load(String id) {
        try {
            FileHandle f = dir().child(id + EXT);
            // A missing file gives null without logging; read or parse errors also give null but
            // are logged.
            if (!f.exists()) return null;
            return json.fromJson(GameReplay.class, f.readString());
        } catch (Exception e) {
            Gdx.app.error(TAG, "load failed: " + id, e);
            return null;
        }
    }

    /** 牌譜を保存し、その ID（保存時刻ミリ秒の文字列）を返す。失敗時は null。 */
    public String save(GameReplay r) {
        if (r == null) return null;
        try {
            long now = System.currentTimeMillis();
            // The stored time and the file name come from the same clock reading, so list order
            // and prune order agree for files written here.
            r.savedAtMillis = now;
            String id = Long.toString(now);
            FileHandle f = dir().child(id + EXT);
            f.writeString(json.toJson(r), false);
            // The new file carries the latest timestamp, so pruning removes older files before it.
            prune(); // 最大件数を超えていたら古い牌譜を削除
            Gdx.app.log(TAG, "saved replay " + id + " -> " + f.file().getAbsolutePath());
            return id;
        } catch (Exception e) {
            Gdx.app.error(TAG, "save failed", e);
            return null;
        }
    }

    /**
     * Exposes parseMillis within the package; ids that are not numbers give 0.
     */
    static long toMillis(String id) {
        return parseMillis(id);
    }

    /** 一覧表示用の軽量情報 */
    public static class ReplayMeta {
        public String id;               // ファイル名（保存時刻ミリ秒の文字列）
        public long savedAtMillis;
        public int rounds;
        public int guiPlayerIndex;
        public String lastResult = "";  // 最終 result.type の名前
        public boolean guiWon = false;  // 最終局で GUI が和了したか
        public int winnerSeat = -1;     // 最終局の和了者席
        public int loserSeat = -1;     // 最終局の放銃者席
    }
}
