package com.lanrarix.nrm.model.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanrarix.nrm.model.Audio;
import com.lanrarix.nrm.model.ProgramaGrabado;

import java.util.ArrayList;

/**
 * A program with its recorded audios. Either field stays null when the JSON key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProgramaGrabadoWrapper {

    @JsonProperty("programaGrabado")
    private ProgramaGrabado mProgramaGrabado;

    /**
     * The audios are a sibling of the program object in the JSON, not nested in it, and keep the
     * array's order.
     */
    @JsonProperty("audios")
    private ArrayList<Audio> mAudios;

    public ProgramaGrabado getProgramaGrabado() {
        return mProgramaGrabado;
    }

    public ArrayList<Audio> getAudios() {
        return mAudios;
    }
}
