package com.jalnoren.utils;

import com.jalnoren.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 以shell命令 am start 启动Activity
 */
public class ShellCmdBuilder {

    private String action;
    private int flags;
    private String dataUri;

    private ShellCmdBuilder() {
    }

    /**
     * 是否用shell命令启动Activity（meta-data IS_CMD_START_ACTIVITY）
     */
    public static boolean isCmdStartActivity() {
        return App.get().METADATA.getBoolean("IS_CMD_START_ACTIVITY", false);
    }

    public static ShellCmdBuilder get() {
        return new ShellCmdBuilder();
    }

    public ShellCmdBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public ShellCmdBuilder addFlags(int flags) {
        // Flags accumulate across calls; zero leaves -f out of the command.
        this.flags |= flags;
        return this;
    }

    public ShellCmdBuilder setDataUri(String dataUri) {
        this.dataUri = dataUri;
        return this;
    }

    public void execShellCmd() {
        List<String> cmd = new ArrayList<>();
        cmd.add("am");
        cmd.add("start");
        if (action != null) {
            cmd.add("-a");
            cmd.add(action);
        }
        if (flags != 0) {
            cmd.add("-f");
            cmd.add(String.valueOf(flags));
        }
        if (dataUri != null) {
            cmd.add("-d");
            cmd.add(dataUri);
        }
        try {
            // Arguments go to am as an array with no shell in between, so a data uri with spaces
            // or "&" stays one argument. Only failure to start the process is logged; am's own
            // result is not read.
            Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]));
        } catch (Exception e) {
            LogUtil.e("execShellCmd: " + e);
        }
    }
}
