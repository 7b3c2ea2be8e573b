/*
 * Defines a constant table of named audio clips, visible only within this package since the
 * interface is package-private.
 */
package jaltaro.sound;

interface SoundList {

 /**
  * Each row holds five strings: a key, a slash-rooted resource path, then three values kept as
  * text; both footstep keys share one file.
  */
 public static final String CLIPS[][] = {

  { "sound1", "/audio/carsounds/Footsteps.wav", "0.5", "10", "false" },
  { "sound2", "/audio/carsounds/Footsteps.wav", "1", "10", "false" },
  { "plik", "/audio/menu/plik.wav", "1", "8", "false" },
  { "startLamps", "/audio/menu/pip_pip_pip_piip2.wav", "1", "10", "false" },
  { "exit", "/audio/menu/formula.wav", "1", "10", "false" } };
 
}
