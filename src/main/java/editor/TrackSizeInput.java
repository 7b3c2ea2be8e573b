package editor;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import other.Console;

import jaltaro.model.Track;

/**
 * Asks for the track's width and height.
 */
public class TrackSizeInput {
	
	/** Modal; a blank or non-number entry leaves that size as it was. */
	public void createAndShowGUI(Track track) {
		
		JTextField widthField = new JTextField("" + track.width, 6);
		JTextField heightField = new JTextField("" + track.height, 6);
		JPanel panel = new JPanel();
		panel.add(new JLabel("Width:"));
		panel.add(widthField);
		panel.add(new JLabel("Height:"));
		panel.add(heightField);
		
		if (JOptionPane.showConfirmDialog(EditorMenuBar.myMenuBar, panel, "Set Track Size", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			setSize(track, widthField.getText(), heightField.getText());
			}//if
		
		}//createAndShowGUI
	
	public void setSize(Track track, String width, String height) {
		
		track.width = readSize(width, track.width);
		track.height = readSize(height, track.height);
		Console.print("track size " + track.width + "x" + track.height);
		
		}//setSize
	
	int readSize(String text, int size) {
		
		try {
			return Integer.parseInt(text.trim());
			}//try
		catch (NumberFormatException e) {
			Console.print("not a size: '" + text + "', keeping " + size);
			return size;
			}//catch
		
		}//readSize
	
	}//TrackSizeInput
