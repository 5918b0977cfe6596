package androidx.navigation.common;

public final class R {

   public static final class attr {
      public static final int action = 2130968578;
      public static final int argType = 2130968650;
      public static final int destination = 2130969089;
      public static final int enterAnim = 2130969163;
      public static final int exitAnim = 2130969176;
      public static final int launchSingleTop = 2130969425;
      public static final int mimeType = 2130969635;
      public static final int nullable = 2130969728;
      public static final int popEnterAnim = 2130969783;
      public static final int popExitAnim = 2130969784;
      public static final int popUpTo = 2130969785;
      public static final int popUpToInclusive = 2130969786;
      public static final int popUpToSaveState = 2130969787;
      public static final int restoreState = 2130969840;
      public static final int route = 2130969858;
      public static final int startDestination = 2130969977;
      public static final int uri = 2130970266;
   }

   public static final class styleable {
      public static final int NavAction_android_id = 0;
      public static final int NavAction_destination = 1;
      public static final int NavAction_enterAnim = 2;
      public static final int NavAction_exitAnim = 3;
      public static final int NavAction_launchSingleTop = 4;
      public static final int NavAction_popEnterAnim = 5;
      public static final int NavAction_popExitAnim = 6;
      public static final int NavAction_popUpTo = 7;
      public static final int NavAction_popUpToInclusive = 8;
      public static final int NavAction_popUpToSaveState = 9;
      public static final int NavAction_restoreState = 10;
      public static final int NavArgument_android_defaultValue = 1;
      public static final int NavArgument_android_name = 0;
      public static final int NavArgument_argType = 2;
      public static final int NavArgument_nullable = 3;
      public static final int NavDeepLink_action = 1;
      public static final int NavDeepLink_android_autoVerify = 0;
      public static final int NavDeepLink_mimeType = 2;
      public static final int NavDeepLink_uri = 3;
      public static final int NavGraphNavigator_startDestination = 0;
      public static final int Navigator_android_id = 1;
      public static final int Navigator_android_label = 0;
      public static final int Navigator_route = 2;
      public static final int[] NavAction = new int[]{16842960, 2130969089, 2130969163, 2130969176, 2130969425, 2130969783, 2130969784, 2130969785, 2130969786, 2130969787, 2130969840};
      public static final int[] NavArgument = new int[]{16842755, 16843245, 2130968650, 2130969728};
      public static final int[] NavDeepLink = new int[]{16844014, 2130968578, 2130969635, 2130970266};
      public static final int[] NavGraphNavigator = new int[]{2130969977};
      public static final int[] Navigator = new int[]{16842753, 16842960, 2130969858};
   }
}
