/*
 * Builds a dialog for one irregular verb: its infinitive, every past indefinite and past
 * participle form with its transcription and a play button, and the verb's level and translation.
 * The caller passes in the verb and both form lists already loaded, so the dialog runs no queries.
 * Views are created in code and appended to containers taken from the dialog_verb layout. Each
 * play button opens its file under the assets folder pronunciations/ and plays it through a new
 * MediaPlayer on every click.
 */
package ru.belsalix.irregularverbs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

import ru.belsalix.irregularverbs.R;
import ru.belsalix.irregularverbs.db.helpers.irregular_verbs.IrregularVerb;
import ru.belsalix.irregularverbs.db.helpers.past_indefinities.PastIndefinite;
import ru.belsalix.irregularverbs.db.helpers.past_participies.PastParticiple;

public class VerbDialog extends Dialog {
    private static final String tag = VerbDialog.class.getName();

    public VerbDialog(final Context context, final IrregularVerb irregularVerb, LinkedList<PastIndefinite> pastIndefinites, LinkedList<PastParticiple> pastParticiples) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog);
        // setContentView must come before the findViewById calls below, or they find no
        // containers.
        setContentView(R.layout.dialog_verb);

        // The infinitive is shown both as the title and in the first row.
        setTitle(irregularVerb.infinitive);

        // Each params object is shared by every view it is set on, so changing one would resize
        // all of those views.
        LinearLayout.LayoutParams layoutParamsRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With weight 1 on both text views, they split the row width left after the wrap-content
        // button equally.
        LinearLayout.LayoutParams layoutParamsWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Infinitive.
        LinearLayout linearLayoutInfinitive = findViewById(R.id.infinitive_ll);
        TextView textViewInfinitive = new TextView(context);
        textViewInfinitive.setLayoutParams(layoutParamsWeight);
        textViewInfinitive.setText(irregularVerb.infinitive);
        // The text, transcription and button are appended after whatever the layout already holds
        // in this container.
        linearLayoutInfinitive.addView(textViewInfinitive);

        TextView transcriptionInfinitive = new TextView(context);
        transcriptionInfinitive.setLayoutParams(layoutParamsWeight);
        transcriptionInfinitive.setText(irregularVerb.transcription);
        linearLayoutInfinitive.addView(transcriptionInfinitive);

        // Passing buttonStyleSmall as the default style attribute gives a small button, with the
        // headset icon to the left and no text.
        Button buttonPlayInfinitive = new Button(context, null, android.R.attr.buttonStyleSmall);
        buttonPlayInfinitive.setLayoutParams(layoutParamsButton);
        buttonPlayInfinitive.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.stat_sys_headset, 0, 0, 0);
        // A null or empty file name leaves the button with no listener and disabled, but it is
        // still added, so the row always has three children.
        if (irregularVerb.pronunciationUrl != null && !irregularVerb.pronunciationUrl.isEmpty()) {
            buttonPlayInfinitive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // openFd only works for assets stored uncompressed in the package. For a
                        // compressed or missing file it throws, and the catch below logs the
                        // error.
                        AssetFileDescriptor afd = context.getAssets().openFd("pronunciations/" + irregularVerb.pronunciationUrl);
                        // A new player is made on each click, so repeated taps can play
                        // overlapping copies.
                        MediaPlayer player = new MediaPlayer();
                        // prepareAsync returns at once, and playback starts only in this callback
                        // once preparing is done.
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                player.start();
                            }
                        });
                        // Releasing on completion frees the player after one full playback.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // The offset and length select this asset's bytes within the package file
                        // that the descriptor points into.
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        // After setDataSource returns, the player holds its own reference to the
                        // data, so the descriptor can be closed here.
                        afd.close();
                        player.prepareAsync();
                        Log.d(tag, "Play infinitive: " + irregularVerb.pronunciationUrl);
                    } catch (Exception e) {
                        Log.e(tag, "Can't play infinitive: " + e.getMessage(), e);
                    }
                }
            });
        } else {
            buttonPlayInfinitive.setEnabled(false);
        }
        linearLayoutInfinitive.addView(buttonPlayInfinitive);

        // Past Indefinites.
        LinearLayout linearLayoutIndefinite = findViewById(R.id.past_indefinite_ll);
        // Each form becomes one horizontal row of text, transcription and play button, in list
        // order. An empty list leaves the section with no rows.
        for (final PastIndefinite pastIndefinite : pastIndefinites) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(layoutParamsRow);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView = new TextView(context);
            textView.setLayoutParams(layoutParamsWeight);
            textView.setText(pastIndefinite.pastIndefinite);
            linearLayout.addView(textView);

            TextView transcription = new TextView(context);
            transcription.setLayoutParams(layoutParamsWeight);
            transcription.setText(pastIndefinite.transcription);
            linearLayout.addView(transcription);

            Button buttonPlay = new Button(context, null, android.R.attr.buttonStyleSmall);
            buttonPlay.setLayoutParams(layoutParamsButton);
            buttonPlay.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.stat_sys_headset, 0, 0, 0);
            // Same rule as the infinitive: a disabled button is added when there is no
            // pronunciation file name.
            if (pastIndefinite.pronunciationUrl != null && !pastIndefinite.pronunciationUrl.isEmpty()) {
                buttonPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The file name from the pronunciations join is resolved under the
                            // assets folder pronunciations/.
                            AssetFileDescriptor afd = context.getAssets().openFd("pronunciations/" + pastIndefinite.pronunciationUrl);
                            MediaPlayer player = new MediaPlayer();
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    player.start();
                                }
                            });
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            // Playback starts in onPrepared and the player is released in
                            // onCompletion, as with the infinitive.
                            player.prepareAsync();
                            Log.d(tag, "Play past indefinite: " + pastIndefinite.pronunciationUrl);
                        } catch (Exception e) {
                            Log.e(tag, "Can't play past indefinite: " + e.getMessage(), e);
                        }
                    }
                });
            } else {
                buttonPlay.setEnabled(false);
            }
            linearLayout.addView(buttonPlay);

            // Rows are added in list order, which is the position order that the query returns.
            linearLayoutIndefinite.addView(linearLayout);
        }

        // Past participles.
        LinearLayout linearLayoutParticiple = findViewById(R.id.past_participle_ll);
        // Same row layout as the past indefinites, built from the participle list.
        for (final PastParticiple pastParticiple : pastParticiples) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(layoutParamsRow);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView = new TextView(context);
            textView.setLayoutParams(layoutParamsWeight);
            textView.setText(pastParticiple.pastParticiple);
            linearLayout.addView(textView);

            TextView transcription = new TextView(context);
            transcription.setLayoutParams(layoutParamsWeight);
            transcription.setText(pastParticiple.transcription);
            linearLayout.addView(transcription);

            Button buttonPlay = new Button(context, null, android.R.attr.buttonStyleSmall);
            buttonPlay.setLayoutParams(layoutParamsButton);
            buttonPlay.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.stat_sys_headset, 0, 0, 0);
            // A null or empty file name gives a disabled button with no listener.
            if (pastParticiple.pronunciationUrl != null && !pastParticiple.pronunciationUrl.isEmpty()) {
                buttonPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Reads the participle's audio from the assets folder pronunciations/,
                            // with the same uncompressed-asset rule as openFd above.
                            AssetFileDescriptor afd = context.getAssets().openFd("pronunciations/" + pastParticiple.pronunciationUrl);
                            MediaPlayer player = new MediaPlayer();
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    player.start();
                                }
                            });
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            // Returns without waiting, and the prepared and completion callbacks
                            // start the audio and then release the player.
                            player.prepareAsync();
                            Log.d(tag, "Play past Participle: " + pastParticiple.pronunciationUrl);
                        } catch (Exception e) {
                            Log.e(tag, "Can't play past Participle: " + e.getMessage(), e);
                        }
                    }
                });
            } else {
                buttonPlay.setEnabled(false);
            }
            linearLayout.addView(buttonPlay);

            // Rows appear in list order under the layout's participle container.
            linearLayoutParticiple.addView(linearLayout);
        }

        // Level.
        TextView textViewLevel = findViewById(R.id.level_value);
        textViewLevel.setText(irregularVerb.level);

        // Translation.
        TextView textViewTranslation = findViewById(R.id.translate_value);
        textViewTranslation.setText(irregularVerb.translation);

        // Ok.
        Button buttonOk = findViewById(R.id.ok);
        // The OK button only dismisses the dialog. Any player already started keeps going until
        // its playback completes.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
