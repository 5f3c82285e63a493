/*
 * Audio entry with link, audio and artist strings from JSON. Each setter stores an empty string
 * for null or empty input and trims the value; link and audio also have inner spaces replaced by
 * "%20", e.g. " my song.mp3" becomes "my%20song.mp3".
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Audio extends DrupalItem{

    @JsonProperty ("link")
    private String mLink;
    @JsonProperty ("audio")
    private String mAudio;
    @JsonProperty ("artista")
    private String mArtista;

    public String getArtista() {
        return mArtista;
    }

    public void setArtista(String artista) {
        if (artista != null && !artista.isEmpty()){
            this.mArtista = artista.trim();
        }else{
            this.mArtista = "";
        }
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        if (link != null && !link.isEmpty()){
            this.mLink = link.trim().replace(" ","%20");
        }else{
            this.mLink = "";
        }
    }

    public String getAudio() {
        return mAudio;
    }

    public void setAudio(String audio) {
        if (audio != null && !audio.isEmpty()){
            this.mAudio = audio.trim().replace(" ","%20");
        }else{
            this.mAudio = "";
        }
    }

}
