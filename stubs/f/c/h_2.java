// Stand-in for the video encoder library's runner: hands the arguments to Debian's ffmpeg program, runs
// it off the main thread and tells the handler on the main thread.
package f.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class h_2 {

  private static h_2 instance;
  private Boolean available;

  public static synchronized h_2 a(Context context) {
    if (instance == null) {
      instance = new h_2();
    }
    return instance;
  }

  // Whether an ffmpeg program can be started here; asked once.
  public synchronized boolean a() {
    if (available == null) {
      try {
        Process process = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        available = process.waitFor() == 0;
      } catch (IOException | InterruptedException e) {
        available = false;
      }
    }
    return available;
  }

  public void a(String[] args, final d_2 handler) {
    final Handler main = new Handler(Looper.getMainLooper());
    final List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
    command.addAll(Arrays.asList(args));
    main.post(() -> handler.onStart());
    new Thread(() -> {
      StringBuilder output = new StringBuilder();
      boolean success;
      try {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
          output.append(line).append('\n');
          final String message = line;
          main.post(() -> handler.a(message));
        }
        success = process.waitFor() == 0;
      } catch (IOException | InterruptedException e) {
        output.append(e).append('\n');
        success = false;
      }
      final String all = output.toString();
      if (success) {
        main.post(() -> handler.onSuccess(all));
      } else {
        main.post(() -> handler.onFailure(all));
      }
      main.post(() -> handler.a());
    }).start();
  }
}
