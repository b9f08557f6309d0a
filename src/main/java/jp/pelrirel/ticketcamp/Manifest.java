package jp.pelrirel.ticketcamp;

/** Wrapper for {@code AndroidManifest.xml} resources. */
public final class Manifest {
  /**
   * Permission name kept as a constant so code does not retype the string.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "jp.pelrirel.ticketcamp.permission.C2D_MESSAGE";
  }
}
