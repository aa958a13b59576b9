// Stand-in for the video encoder library's run handler: told, on the main thread, of one encoder run.
package f.c;

public interface d_2 {

  void onStart();

  // One line of the encoder's output.
  void a(String line);

  // All the output, when the encoder exits with 0.
  void onSuccess(String output);

  // All the output, when it exits otherwise.
  void onFailure(String output);

  // The run has finished.
  void a();
}
