package androidx.swiperefreshlayout;

public final class R {

  private R() {}

  public static final class attr {

    private attr() {}

    public static final int swipeRefreshLayoutProgressSpinnerBackgroundColor = 2130969321;
  }

  public static final class styleable {

    private styleable() {}

    public static final int[] SwipeRefreshLayout = {2130969321};

    public static final int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor =
        0;
  }
}
