package cn.selnorex.presenter.mode;

import java.io.Serializable;

/**
 * The watch's AGPS state handed between screens in an Intent extra; no member is read yet.
 */
public class AGPSInfo implements Serializable {
}
