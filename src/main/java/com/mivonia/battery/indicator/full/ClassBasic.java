/*
 * Holds helper routines for a battery indicator: a paid check based on package name or a fixed set
 * of device IDs, package name and version lookups, a rounding helper, the status-bar battery
 * notification, and a CPU sampler that runs top and stores its busy processes. Notification reads
 * everything it shows from the default SharedPreferences (level, thresholds, colour choice,
 * temperature, voltage), so whatever writes those keys must run first. It then posts or cancels
 * notification 10 and schedules an immediate broadcast to Widget. CpuGet returns top's raw text,
 * which CpuPharse takes as its cpu argument, splits into process lines and writes through
 * DatabaseCon. Most methods catch their own failures and return an empty string, false or nothing
 * instead of throwing.
 */
package com.mivonia.battery.indicator.full;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Has no fields, so an instance only gives access to the instance methods; round is static and can
 * be called on the class itself.
 */
public class ClassBasic {

	/* Paid Version */
	public boolean PaidVersion(Context context) {
		// Starts false and becomes true only when one comparison below matches; the catch also
		// sets false, so any failure reads as not paid.
		boolean PaidVersion = false;
		try {

			// Reads this app's own PackageInfo; its packageName is compared with the full
			// edition's package name below.
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			/* Device unique ImeiNumber */
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Called before any comparison, so if it throws, for example a SecurityException when
			// phone-state permission is missing, the catch returns false whatever the package name
			// is.
			String ImeiNo = tm.getDeviceId();

			// The package name test comes first, so for that package the device ID is never
			// compared; otherwise a null ID throws NullPointerException on equals, which the catch
			// turns into false.
			if (pinfo.packageName.equals("com.mivonia.battery.indicator.full")) { PaidVersion = true; }
			else if (ImeiNo.equals("000000000000001")) { PaidVersion = true; }
			else if (ImeiNo.equals("000000000000002")) { PaidVersion = true; }
			else if (ImeiNo.equals("000000000000003")) { PaidVersion = true; }
			else if (ImeiNo.equals("000000000000004")) { PaidVersion = true; }


		} catch(Exception e) {
			PaidVersion=false;
		}

		return PaidVersion;
	}

	/* float round */
	public static float round(float d, int decimalPlace) {
		// Goes through Float.toString so BigDecimal sees the short decimal digits the float prints
		// rather than its exact binary expansion, then rounds halves away from zero: 83.25f
		// becomes "83.25" and, at one place, 83.3. NaN or infinite input throws
		// NumberFormatException, because BigDecimal cannot parse "NaN" or "Infinity".
		return new BigDecimal(Float.toString(d)).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/* package name */
	public String packageName(Context context) {
		// Stays empty when the lookup throws NameNotFoundException; any other exception is not
		// caught here and reaches the caller.
		String packagename = "";
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			packagename = pinfo.packageName;
		} catch (PackageManager.NameNotFoundException e) { }
		return packagename;
	}

	/* package version */
	public String packageVersion(Context context) {
		// Same lookup and failure rule as packageName, but returns the versionName field.
		String packageversion = "";
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			packageversion = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) { }
		return packageversion;
	}

	/* Notification*/
	public void Notification(final Context context, boolean alarm) {
		// Any exception in the body, such as NumberFormatException from a non-numeric
		// EXTRA_TEMPERATURE, is swallowed by the catch at the end, and then neither the
		// notification nor the widget update below happens.
		try {
			/* SharedPreferences */
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

			// Fetched before the branch because both posting and cancelling use it.
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			/* Level */
			int level = prefs.getInt("CurrentLevel",-1);

			// Posts when the bar setting (default on) is enabled; with it off, posts only as a
			// low-battery warning, which needs WarnBattLowOn and a level below WarnBattLow.
			// Example: bar off, warning on, WarnBattLow 15: level 12 posts, level 15 cancels.
			// CurrentLevel defaults to -1 when never stored, which is below any threshold of 0 or
			// more.
			if (prefs.getBoolean("NotificationBar", true) || (!prefs.getBoolean("NotificationBar", true) && prefs.getBoolean("WarnBattLowOn",false) && level<prefs.getInt("WarnBattLow",0))) {

				/* Progress1 */
				int Progress1 = prefs.getInt("Progress1",40);
				/* Progress3 */
				int Progress3 = prefs.getInt("Progress3",20);

				/* TypeColor: 1 = green, 2 = blue */
				int TypeColor = 1;

				/* API */
				if (android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB) {
					/* old API: green unless enforced */
					TypeColor = 1;
					// EnforceColor flips the platform default: below Honeycomb green becomes blue.
					if (prefs.getBoolean("EnforceColor",false)) {TypeColor = 2;}
				} else {
					/* new API: blue unless enforced */
					TypeColor = 2;
					// From Honeycomb on, the same flag turns the default blue into green, so the
					// flag always means the other colour for this API level.
					if (prefs.getBoolean("EnforceColor",false)) {TypeColor = 1;}
				}

				PendingIntent intent = null;
				Intent actIntent = new Intent(context, Activities.class);
				// Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier matching
				// PendingIntent and makes a new one, so each call replaces the tap target that
				// opens Activities.
				intent = PendingIntent.getActivity(context, 1, actIntent, PendingIntent.FLAG_CANCEL_CURRENT);

				// res is used only for the title in the status branch; the other strings are read
				// through context.getResources() directly.
				Resources res = context.getResources();
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

				// Chooses one of three colour bands from the two thresholds. With defaults
				// Progress1 40 and Progress3 20: level 55 is at least 40, so green or blue; 30 is
				// below 40 but above 20, so yellow; 20 is not above 20, so red. A level with no
				// exact match in its chain sets no small icon.
				if (level>=Progress1) {
					// This band has one icon per exact level from 100 down to 30; a level above
					// 100 matches nothing, and levels under 30 reach here only if Progress1 is set
					// below 30.
					if (TypeColor==1) {
						// Each branch compares level with one value and picks the drawable whose
						// three-digit suffix is that level, so green_100 down to green_030.
						if (level==100) {builder.setSmallIcon(R.drawable.green_100);
						} else {
							if (level==99) {builder.setSmallIcon(R.drawable.green_099);
							} else {
								if (level==98) {builder.setSmallIcon(R.drawable.green_098);
								} else {
									if (level==97) {builder.setSmallIcon(R.drawable.green_097);
									} else {
										if (level==96) {builder.setSmallIcon(R.drawable.green_096);
										} else {
											if (level==95) {builder.setSmallIcon(R.drawable.green_095);
											} else {
												if (level==94) {builder.setSmallIcon(R.drawable.green_094);
												} else {
													if (level==93) {builder.setSmallIcon(R.drawable.green_093);
													} else {
														if (level==92) {builder.setSmallIcon(R.drawable.green_092);
														} else {
															if (level==91) {builder.setSmallIcon(R.drawable.green_091);
															} else {
																if (level==90) {builder.setSmallIcon(R.drawable.green_090);
																} else {
																	if (level==89) {builder.setSmallIcon(R.drawable.green_089);
																	} else {
																		if (level==88) {builder.setSmallIcon(R.drawable.green_088);
																		} else {
																			if (level==87) {builder.setSmallIcon(R.drawable.green_087);
																			} else {
																				if (level==86) {builder.setSmallIcon(R.drawable.green_086);
																				} else {
																					if (level==85) {builder.setSmallIcon(R.drawable.green_085);
																					} else {
																						if (level==84) {builder.setSmallIcon(R.drawable.green_084);
																						} else {
																							if (level==83) {builder.setSmallIcon(R.drawable.green_083);
																							} else {
																								if (level==82) {builder.setSmallIcon(R.drawable.green_082);
																								} else {
																									if (level==81) {builder.setSmallIcon(R.drawable.green_081);
																									} else {
																										if (level==80) {builder.setSmallIcon(R.drawable.green_080);
																										} else {
																											if (level==79) {builder.setSmallIcon(R.drawable.green_079);
																											} else {
																												if (level==78) {builder.setSmallIcon(R.drawable.green_078);
																												} else {
																													if (level==77) {builder.setSmallIcon(R.drawable.green_077);
																													} else {
																														if (level==76) {builder.setSmallIcon(R.drawable.green_076);
																														} else {
																															if (level==75) {builder.setSmallIcon(R.drawable.green_075);
																															} else {
																																if (level==74) {builder.setSmallIcon(R.drawable.green_074);
																																} else {
																																	if (level==73) {builder.setSmallIcon(R.drawable.green_073);
																																	} else {
																																		if (level==72) {builder.setSmallIcon(R.drawable.green_072);
																																		} else {
																																			if (level==71) {builder.setSmallIcon(R.drawable.green_071);
																																			} else {
																																				if (level==70) {builder.setSmallIcon(R.drawable.green_070);
																																				} else {
																																					if (level==69) {builder.setSmallIcon(R.drawable.green_069);
																																					} else {
																																						if (level==68) {builder.setSmallIcon(R.drawable.green_068);
																																						} else {
																																							if (level==67) {builder.setSmallIcon(R.drawable.green_067);
																																							} else {
																																								if (level==66) {builder.setSmallIcon(R.drawable.green_066);
																																								} else {
																																									if (level==65) {builder.setSmallIcon(R.drawable.green_065);
																																									} else {
																																										if (level==64) {builder.setSmallIcon(R.drawable.green_064);
																																										} else {
																																											if (level==63) {builder.setSmallIcon(R.drawable.green_063);
																																											} else {
																																												if (level==62) {builder.setSmallIcon(R.drawable.green_062);
																																												} else {
																																													if (level==61) {builder.setSmallIcon(R.drawable.green_061);
																																													} else {
																																														if (level==60) {builder.setSmallIcon(R.drawable.green_060);
																																														} else {
																																															if (level==59) {builder.setSmallIcon(R.drawable.green_059);
																																															} else {
																																																if (level==58) {builder.setSmallIcon(R.drawable.green_058);
																																																} else {
																																																	if (level==57) {builder.setSmallIcon(R.drawable.green_057);
																																																	} else {
																																																		if (level==56) {builder.setSmallIcon(R.drawable.green_056);
																																																		} else {
																																																			if (level==55) {builder.setSmallIcon(R.drawable.green_055);
																																																			} else {
																																																				if (level==54) {builder.setSmallIcon(R.drawable.green_054);
																																																				} else {
																																																					if (level==53) {builder.setSmallIcon(R.drawable.green_053);
																																																					} else {
																																																						if (level==52) {builder.setSmallIcon(R.drawable.green_052);
																																																						} else {
																																																							if (level==51) {builder.setSmallIcon(R.drawable.green_051);
																																																							} else {
																																																								if (level==50) {builder.setSmallIcon(R.drawable.green_050);
																																																								} else {
																																																									if (level==49) {builder.setSmallIcon(R.drawable.green_049);
																																																									} else {
																																																										if (level==48) {builder.setSmallIcon(R.drawable.green_048);
																																																										} else {
																																																											if (level==47) {builder.setSmallIcon(R.drawable.green_047);
																																																											} else {
																																																												if (level==46) {builder.setSmallIcon(R.drawable.green_046);
																																																												} else {
																																																													if (level==45) {builder.setSmallIcon(R.drawable.green_045);
																																																													} else {
																																																														if (level==44) {builder.setSmallIcon(R.drawable.green_044);
																																																														} else {
																																																															if (level==43) {builder.setSmallIcon(R.drawable.green_043);
																																																															} else {
																																																																if (level==42) {builder.setSmallIcon(R.drawable.green_042);
																																																																} else {
																																																																	if (level==41) {builder.setSmallIcon(R.drawable.green_041);
																																																																	} else {
																																																																		// Levels of 40 and below reach this part of the
																																																																		// chain only when Progress1 is lowered below its
																																																																		// default of 40.
																																																																		if (level==40) {builder.setSmallIcon(R.drawable.green_040);
																																																																		} else {
																																																																			if (level==39) {builder.setSmallIcon(R.drawable.green_039);
																																																																			} else {
																																																																				if (level==38) {builder.setSmallIcon(R.drawable.green_038);
																																																																				} else {
																																																																					if (level==37) {builder.setSmallIcon(R.drawable.green_037);
																																																																					} else {
																																																																						if (level==36) {builder.setSmallIcon(R.drawable.green_036);
																																																																						} else {
																																																																							if (level==35) {builder.setSmallIcon(R.drawable.green_035);
																																																																							} else {
																																																																								if (level==34) {builder.setSmallIcon(R.drawable.green_034);
																																																																								} else {
																																																																									if (level==33) {builder.setSmallIcon(R.drawable.green_033);
																																																																									} else {
																																																																										if (level==32) {builder.setSmallIcon(R.drawable.green_032);
																																																																										} else {
																																																																											if (level==31) {builder.setSmallIcon(R.drawable.green_031);
																																																																											} else {
																																																																												if (level==30) {builder.setSmallIcon(R.drawable.green_030);
																																																																												}
																																																																											}
																																																																										}
																																																																									}
																																																																								}
																																																																							}
																																																																						}
																																																																					}
																																																																				}
																																																																			}
																																																																		}
																																																																	}
																																																																}
																																																															}
																																																														}
																																																													}
																																																												}
																																																											}
																																																										}
																																																									}
																																																								}
																																																							}
																																																						}
																																																					}
																																																				}
																																																			}
																																																		}
																																																	}
																																																}
																																															}
																																														}
																																													}
																																												}
																																											}
																																										}
																																									}
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					} else {
						// Blue mirrors the green chain level for level, 100 down to 30, and is
						// used when TypeColor is 2.
						if (level==100) {builder.setSmallIcon(R.drawable.blue_100);
						} else {
							if (level==99) {builder.setSmallIcon(R.drawable.blue_099);
							} else {
								if (level==98) {builder.setSmallIcon(R.drawable.blue_098);
								} else {
									if (level==97) {builder.setSmallIcon(R.drawable.blue_097);
									} else {
										if (level==96) {builder.setSmallIcon(R.drawable.blue_096);
										} else {
											if (level==95) {builder.setSmallIcon(R.drawable.blue_095);
											} else {
												if (level==94) {builder.setSmallIcon(R.drawable.blue_094);
												} else {
													if (level==93) {builder.setSmallIcon(R.drawable.blue_093);
													} else {
														if (level==92) {builder.setSmallIcon(R.drawable.blue_092);
														} else {
															if (level==91) {builder.setSmallIcon(R.drawable.blue_091);
															} else {
																if (level==90) {builder.setSmallIcon(R.drawable.blue_090);
																} else {
																	if (level==89) {builder.setSmallIcon(R.drawable.blue_089);
																	} else {
																		if (level==88) {builder.setSmallIcon(R.drawable.blue_088);
																		} else {
																			if (level==87) {builder.setSmallIcon(R.drawable.blue_087);
																			} else {
																				if (level==86) {builder.setSmallIcon(R.drawable.blue_086);
																				} else {
																					if (level==85) {builder.setSmallIcon(R.drawable.blue_085);
																					} else {
																						if (level==84) {builder.setSmallIcon(R.drawable.blue_084);
																						} else {
																							if (level==83) {builder.setSmallIcon(R.drawable.blue_083);
																							} else {
																								if (level==82) {builder.setSmallIcon(R.drawable.blue_082);
																								} else {
																									if (level==81) {builder.setSmallIcon(R.drawable.blue_081);
																									} else {
																										if (level==80) {builder.setSmallIcon(R.drawable.blue_080);
																										} else {
																											if (level==79) {builder.setSmallIcon(R.drawable.blue_079);
																											} else {
																												if (level==78) {builder.setSmallIcon(R.drawable.blue_078);
																												} else {
																													if (level==77) {builder.setSmallIcon(R.drawable.blue_077);
																													} else {
																														if (level==76) {builder.setSmallIcon(R.drawable.blue_076);
																														} else {
																															if (level==75) {builder.setSmallIcon(R.drawable.blue_075);
																															} else {
																																if (level==74) {builder.setSmallIcon(R.drawable.blue_074);
																																} else {
																																	if (level==73) {builder.setSmallIcon(R.drawable.blue_073);
																																	} else {
																																		if (level==72) {builder.setSmallIcon(R.drawable.blue_072);
																																		} else {
																																			if (level==71) {builder.setSmallIcon(R.drawable.blue_071);
																																			} else {
																																				if (level==70) {builder.setSmallIcon(R.drawable.blue_070);
																																				} else {
																																					if (level==69) {builder.setSmallIcon(R.drawable.blue_069);
																																					} else {
																																						if (level==68) {builder.setSmallIcon(R.drawable.blue_068);
																																						} else {
																																							if (level==67) {builder.setSmallIcon(R.drawable.blue_067);
																																							} else {
																																								if (level==66) {builder.setSmallIcon(R.drawable.blue_066);
																																								} else {
																																									if (level==65) {builder.setSmallIcon(R.drawable.blue_065);
																																									} else {
																																										if (level==64) {builder.setSmallIcon(R.drawable.blue_064);
																																										} else {
																																											if (level==63) {builder.setSmallIcon(R.drawable.blue_063);
																																											} else {
																																												if (level==62) {builder.setSmallIcon(R.drawable.blue_062);
																																												} else {
																																													if (level==61) {builder.setSmallIcon(R.drawable.blue_061);
																																													} else {
																																														if (level==60) {builder.setSmallIcon(R.drawable.blue_060);
																																														} else {
																																															if (level==59) {builder.setSmallIcon(R.drawable.blue_059);
																																															} else {
																																																if (level==58) {builder.setSmallIcon(R.drawable.blue_058);
																																																} else {
																																																	if (level==57) {builder.setSmallIcon(R.drawable.blue_057);
																																																	} else {
																																																		if (level==56) {builder.setSmallIcon(R.drawable.blue_056);
																																																		} else {
																																																			if (level==55) {builder.setSmallIcon(R.drawable.blue_055);
																																																			} else {
																																																				if (level==54) {builder.setSmallIcon(R.drawable.blue_054);
																																																				} else {
																																																					if (level==53) {builder.setSmallIcon(R.drawable.blue_053);
																																																					} else {
																																																						if (level==52) {builder.setSmallIcon(R.drawable.blue_052);
																																																						} else {
																																																							if (level==51) {builder.setSmallIcon(R.drawable.blue_051);
																																																							} else {
																																																								if (level==50) {builder.setSmallIcon(R.drawable.blue_050);
																																																								} else {
																																																									if (level==49) {builder.setSmallIcon(R.drawable.blue_049);
																																																									} else {
																																																										if (level==48) {builder.setSmallIcon(R.drawable.blue_048);
																																																										} else {
																																																											if (level==47) {builder.setSmallIcon(R.drawable.blue_047);
																																																											} else {
																																																												if (level==46) {builder.setSmallIcon(R.drawable.blue_046);
																																																												} else {
																																																													if (level==45) {builder.setSmallIcon(R.drawable.blue_045);
																																																													} else {
																																																														if (level==44) {builder.setSmallIcon(R.drawable.blue_044);
																																																														} else {
																																																															if (level==43) {builder.setSmallIcon(R.drawable.blue_043);
																																																															} else {
																																																																if (level==42) {builder.setSmallIcon(R.drawable.blue_042);
																																																																} else {
																																																																	if (level==41) {builder.setSmallIcon(R.drawable.blue_041);
																																																																	} else {
																																																																		// As in the green chain, the entries from here down
																																																																		// are reached only when Progress1 is set to 40 or
																																																																		// lower.
																																																																		if (level==40) {builder.setSmallIcon(R.drawable.blue_040);
																																																																		} else {
																																																																			if (level==39) {builder.setSmallIcon(R.drawable.blue_039);
																																																																			} else {
																																																																				if (level==38) {builder.setSmallIcon(R.drawable.blue_038);
																																																																				} else {
																																																																					if (level==37) {builder.setSmallIcon(R.drawable.blue_037);
																																																																					} else {
																																																																						if (level==36) {builder.setSmallIcon(R.drawable.blue_036);
																																																																						} else {
																																																																							if (level==35) {builder.setSmallIcon(R.drawable.blue_035);
																																																																							} else {
																																																																								if (level==34) {builder.setSmallIcon(R.drawable.blue_034);
																																																																								} else {
																																																																									if (level==33) {builder.setSmallIcon(R.drawable.blue_033);
																																																																									} else {
																																																																										if (level==32) {builder.setSmallIcon(R.drawable.blue_032);
																																																																										} else {
																																																																											if (level==31) {builder.setSmallIcon(R.drawable.blue_031);
																																																																											} else {
																																																																												if (level==30) {builder.setSmallIcon(R.drawable.blue_030);
																																																																												}
																																																																											}
																																																																										}
																																																																									}
																																																																								}
																																																																							}
																																																																						}
																																																																					}
																																																																				}
																																																																			}
																																																																		}
																																																																	}
																																																																}
																																																															}
																																																														}
																																																													}
																																																												}
																																																											}
																																																										}
																																																									}
																																																								}
																																																							}
																																																						}
																																																					}
																																																				}
																																																			}
																																																		}
																																																	}
																																																}
																																															}
																																														}
																																													}
																																												}
																																											}
																																										}
																																									}
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} else {
					// Strictly above Progress3 is yellow and equal to it falls to red, so with
					// Progress3 20 a level of 21 is yellow and 20 is red.
					if (level>Progress3) {
						// Yellow icons cover 49 down to 11; a level in this band outside that
						// range, such as 50 when Progress1 is 60, sets no icon.
						if (level==49) {builder.setSmallIcon(R.drawable.yellow_049);
						} else {
							if (level==48) {builder.setSmallIcon(R.drawable.yellow_048);
							} else {
								if (level==47) {builder.setSmallIcon(R.drawable.yellow_047);
								} else {
									if (level==46) {builder.setSmallIcon(R.drawable.yellow_046);
									} else {
										if (level==45) {builder.setSmallIcon(R.drawable.yellow_045);
										} else {
											if (level==44) {builder.setSmallIcon(R.drawable.yellow_044);
											} else {
												if (level==43) {builder.setSmallIcon(R.drawable.yellow_043);
												} else {
													if (level==42) {builder.setSmallIcon(R.drawable.yellow_042);
													} else {
														if (level==41) {builder.setSmallIcon(R.drawable.yellow_041);
														} else {
															if (level==40) {builder.setSmallIcon(R.drawable.yellow_040);
															} else {
																if (level==39) {builder.setSmallIcon(R.drawable.yellow_039);
																} else {
																	if (level==38) {builder.setSmallIcon(R.drawable.yellow_038);
																	} else {
																		if (level==37) {builder.setSmallIcon(R.drawable.yellow_037);
																		} else {
																			if (level==36) {builder.setSmallIcon(R.drawable.yellow_036);
																			} else {
																				if (level==35) {builder.setSmallIcon(R.drawable.yellow_035);
																				} else {
																					if (level==34) {builder.setSmallIcon(R.drawable.yellow_034);
																					} else {
																						if (level==33) {builder.setSmallIcon(R.drawable.yellow_033);
																						} else {
																							if (level==32) {builder.setSmallIcon(R.drawable.yellow_032);
																							} else {
																								if (level==31) {builder.setSmallIcon(R.drawable.yellow_031);
																								} else {
																									if (level==30) {builder.setSmallIcon(R.drawable.yellow_030);
																									} else {
																										if (level==29) {builder.setSmallIcon(R.drawable.yellow_029);
																										} else {
																											if (level==28) {builder.setSmallIcon(R.drawable.yellow_028);
																											} else {
																												if (level==27) {builder.setSmallIcon(R.drawable.yellow_027);
																												} else {
																													if (level==26) {builder.setSmallIcon(R.drawable.yellow_026);
																													} else {
																														if (level==25) {builder.setSmallIcon(R.drawable.yellow_025);
																														} else {
																															if (level==24) {builder.setSmallIcon(R.drawable.yellow_024);
																															} else {
																																if (level==23) {builder.setSmallIcon(R.drawable.yellow_023);
																																} else {
																																	if (level==22) {builder.setSmallIcon(R.drawable.yellow_022);
																																	} else {
																																		if (level==21) {builder.setSmallIcon(R.drawable.yellow_021);
																																		} else {
																																			// Levels of 20 and below reach the yellow chain only
																																			// when Progress3 is lowered below its default of 20.
																																			if (level==20) {builder.setSmallIcon(R.drawable.yellow_020);
																																			} else {
																																				if (level==19) {builder.setSmallIcon(R.drawable.yellow_019);
																																				} else {
																																					if (level==18) {builder.setSmallIcon(R.drawable.yellow_018);
																																					} else {
																																						if (level==17) {builder.setSmallIcon(R.drawable.yellow_017);
																																						} else {
																																							if (level==16) {builder.setSmallIcon(R.drawable.yellow_016);
																																							} else {
																																								if (level==15) {builder.setSmallIcon(R.drawable.yellow_015);
																																								} else {
																																									if (level==14) {builder.setSmallIcon(R.drawable.yellow_014);
																																									} else {
																																										if (level==13) {builder.setSmallIcon(R.drawable.yellow_013);
																																										} else {
																																											if (level==12) {builder.setSmallIcon(R.drawable.yellow_012);
																																											} else {
																																												// Lowest yellow icon; a level of 10 or less can
																																												// arrive here only when Progress3 is below 10, and
																																												// then matches nothing.
																																												if (level==11) {builder.setSmallIcon(R.drawable.yellow_011);
																																												}
																																											}
																																										}
																																									}
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					} else {
						// Red takes every level not above Progress3, with icons for 29 down to 0;
						// with the default thresholds that is 20 down to 0.
						if (level==29) {builder.setSmallIcon(R.drawable.red_029);
						} else {
							if (level==28) {builder.setSmallIcon(R.drawable.red_028);
							} else {
								if (level==27) {builder.setSmallIcon(R.drawable.red_027);
								} else {
									if (level==26) {builder.setSmallIcon(R.drawable.red_026);
									} else {
										if (level==25) {builder.setSmallIcon(R.drawable.red_025);
										} else {
											if (level==24) {builder.setSmallIcon(R.drawable.red_024);
											} else {
												if (level==23) {builder.setSmallIcon(R.drawable.red_023);
												} else {
													if (level==22) {builder.setSmallIcon(R.drawable.red_022);
													} else {
														if (level==21) {builder.setSmallIcon(R.drawable.red_021);
														} else {
															// Levels from 21 to 29 reach this red chain only
															// when Progress3 is raised to at least that level.
															if (level==20) {builder.setSmallIcon(R.drawable.red_020);
															} else {
																if (level==19) {builder.setSmallIcon(R.drawable.red_019);
																} else {
																	if (level==18) {builder.setSmallIcon(R.drawable.red_018);
																	} else {
																		if (level==17) {builder.setSmallIcon(R.drawable.red_017);
																		} else {
																			if (level==16) {builder.setSmallIcon(R.drawable.red_016);
																			} else {
																				if (level==15) {builder.setSmallIcon(R.drawable.red_015);
																				} else {
																					if (level==14) {builder.setSmallIcon(R.drawable.red_014);
																					} else {
																						if (level==13) {builder.setSmallIcon(R.drawable.red_013);
																						} else {
																							if (level==12) {builder.setSmallIcon(R.drawable.red_012);
																							} else {
																								if (level==11) {builder.setSmallIcon(R.drawable.red_011);
																								} else {
																									if (level==10) {builder.setSmallIcon(R.drawable.red_010);
																									} else {
																										if (level==9) {builder.setSmallIcon(R.drawable.red_009);
																										} else {
																											if (level==8) {builder.setSmallIcon(R.drawable.red_008);
																											} else {
																												if (level==7) {builder.setSmallIcon(R.drawable.red_007);
																												} else {
																													if (level==6) {builder.setSmallIcon(R.drawable.red_006);
																													} else {
																														if (level==5) {builder.setSmallIcon(R.drawable.red_005);
																														} else {
																															if (level==4) {builder.setSmallIcon(R.drawable.red_004);
																															} else {
																																if (level==3) {builder.setSmallIcon(R.drawable.red_003);
																																} else {
																																	if (level==2) {builder.setSmallIcon(R.drawable.red_002);
																																	} else {
																																		if (level==1) {builder.setSmallIcon(R.drawable.red_001);
																																		} else {
																																			// The trailing else is the only fallback in all four
																																			// chains: a red-band level outside 0 to 29, such as
																																			// the -1 default when CurrentLevel is unset, shows
																																			// the generic app icon.
																																			if (level==0) {builder.setSmallIcon(R.drawable.red_000);
																																			} else {builder.setSmallIcon(R.drawable.icon);}
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

				/* Notification */
				if (alarm) {
					/* Alarm */
					builder.setContentIntent(intent);
					// The alarm variant shows the low-battery warning text and plays a sound, with
					// the current time stamped on it.
					builder.setWhen(System.currentTimeMillis());
					// With the permanent bar on, the warning stays ongoing and cannot be swiped
					// away; with the bar off it is a one-off that clears itself when tapped.
					if (prefs.getBoolean("NotificationBar", true)) {
						builder.setAutoCancel(false);
						builder.setOngoing(true);
					} else {
						builder.setAutoCancel(true);
						builder.setOngoing(false);
					}
					// Title and text come from fixed string resources, so the alarm variant shows
					// no level number.
					builder.setContentTitle(context.getResources().getString(R.string.PrefWarnBattLowW1));
					builder.setContentText(context.getResources().getString(R.string.PrefWarnBattLowW2));

					// getDefaultUri returns the URI for the user's chosen notification sound, not
					// a fixed file.
					Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					builder.setSound(alarmSound);

				} else {

					/* no Alarm */
					String cont = "";
					// EXTRA_TEMPERATURE holds tenths of a degree, so "285" gives "28.5°C" and "85"
					// gives "8.5°C".
					if (prefs.getString("EXTRA_TEMPERATURE","N/A").equals("N/A")==false) {

						// TemperatureC defaults to true, so Celsius is shown unless the user
						// picked Fahrenheit.
						if (prefs.getBoolean("TemperatureC",true)) {
							String extra = prefs.getString("EXTRA_TEMPERATURE","N/A");
							// Integer.parseInt rejects a string with a decimal point, so this path
							// needs whole tenths such as "285"; a parse failure ends the whole
							// method through the outer catch.
							cont = cont + context.getResources().getString(R.string.Temperature) + " " + Float.toString(Integer.parseInt(extra)/10f) + '\u00B0' + "C, ";
						} else {
							// The Fahrenheit path uses parseFloat and so also accepts a decimal
							// point; the "0" default is never used, because this branch runs only
							// when the key holds something other than "N/A".
							float extra3 = Float.parseFloat(prefs.getString("EXTRA_TEMPERATURE","0")) / 10;
							// Converts with 9x/5 + 32 and rounds to one decimal: "285" gives 28.5,
							// 9 × 28.5 / 5 is 51.3, plus 32 is 83.3°F.
							float extra4 = ClassBasic.round((((9*extra3)/5)+32),1);
							// Float.toString prints a whole value with ".0", so 68 degrees shows
							// as "68.0°F".
							cont = cont + context.getResources().getString(R.string.Temperature) + " " + Float.toString(extra4) + '\u00B0' + "F, ";
						}
					} else {
						// Reached when EXTRA_TEMPERATURE was never stored or holds "N/A", since
						// both read back as "N/A".
						cont = cont + context.getResources().getString(R.string.Temperature) + " N/A, ";
					}
					// The stored voltage string is appended unchanged before "mV.", so when the
					// key is missing the text ends in "N/AmV.".
					cont = cont + context.getResources().getString(R.string.Voltage) + " " + prefs.getString("EXTRA_VOLTAGE","N/A") + "mV.";

					// Tapping opens Activities through the PendingIntent built above, and setWhen
					// stamps each update with the current time.
					builder.setContentIntent(intent);
					builder.setWhen(System.currentTimeMillis());
					// Unlike the alarm variant, this status notification is always ongoing and
					// never auto-cancelled.
					builder.setAutoCancel(false);
					builder.setOngoing(true);

					// The BatteryStatusLevel string is followed directly by the number and "%."
					// with no separator added, so level 57 ends in "57%." and the unset default
					// shows "-1%.".
					builder.setContentTitle(res.getString(R.string.BatteryStatusLevel) + Integer.toString(level) + "%.");
					builder.setContentText(cont);

				}

				Notification notification = builder.build();
				// Id 10 is shared with the cancel below, so each post replaces the previous
				// battery notification instead of adding another.
				notificationManager.notify(10, notification);
			} else {
				// Removes the id-10 notification when neither the permanent bar nor a low-battery
				// warning applies.
				notificationManager.cancel(10);
			}

			// Trigger a widget update
			PendingIntent widgetPendingIntent = PendingIntent.getBroadcast(context, 202, new Intent(context, Widget.class), 0);

			// Runs on both paths, after the notification is posted or cancelled.
			AlarmManager widgetAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC at the current time makes the alarm due at once, so the broadcast to Widget goes
			// out almost immediately, though RTC does not wake a sleeping device. Request code 202
			// with flags 0 reuses a matching PendingIntent, and setting it again replaces the
			// earlier alarm.
			widgetAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis(), widgetPendingIntent);

		} catch (Exception e) { }
	}

	/* Cpu */
	public String CpuGet(Context context) {
		// Returns whatever was read before a failure: a failure to start top gives an empty
		// string, and an error while reading gives partial text.
		String cpu = "";
		try {

			// -n 1 limits top to one iteration and -d 1 sets its delay in seconds; reading below
			// blocks the calling thread until top closes its output.
			Process process = Runtime.getRuntime().exec("top -n 1 -d 1");
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			// Each line gets a trailing newline, so non-empty output always ends in "\n", which
			// the line splitting in CpuPharse relies on; only standard output is read, not error
			// text.
			while ((line = in.readLine()) != null) { cpu += line + "\n"; }
			in.close();

		} catch (Exception e) { }
		return cpu;
	}

	/* CpuPharse */
	public void CpuPharse(Context context, long lastid, int YY, int MM, int DD, int Time, String cpu) {

		// Parsing starts five characters after the last "Name", skipping the header word and the
		// newline after it, so only process rows remain; text without "Name" makes lastIndexOf
		// return -1 and parsing start at index 4. Text from CpuGet ends in a newline, so the line
		// loop stops when the remainder is empty, while text without a final newline makes indexOf
		// return -1 and substring throw.
		try {

			/* sample output of top:                                    */
			/* User 5%, System 13%, IOW 0%, IRQ 0%                      */
			/*   PID PR CPU% S  #THR     VSS     RSS PCY UID      Name */
			/* 18629  0   0% R     1    1.5M  528.0K bg  shell    top  */
			/*  1501  3   0% S    38  315.7M   22.7M fg  radio    com.android.phone */

			ArrayList<String> items = new ArrayList<String>();

			/* get pharse = after "Name" */
			String PharseTop = cpu.substring(cpu.lastIndexOf("Name") + 5, cpu.length());

			/* now to next lines */
			while (PharseTop.length()>0) {

				/* read goes line-by-line */
				String line = PharseTop.substring(0, PharseTop.indexOf("\n"));

				// A line is kept only if it contains a "." (the VSS/RSS sizes such as "1.5M" have
				// one) and is not idle (" 0%"). Both sample process lines show 0%, so both are
				// dropped.
				if (line.contains(" 0%")==false && line.contains(".")==true) { items.add(PharseTop.substring(0, PharseTop.indexOf("\n"))); }

				/* go to next line */
				PharseTop = PharseTop.substring(PharseTop.indexOf("\n") + 1, PharseTop.length());

			}

			String[] arr = new String[items.size()];

			// The array passed in has exactly items.size() slots, so toArray fills it and returns
			// that same array.
			arr = items.toArray(arr);


			/* loop everything now in arr[] */
			if (arr.length>0) {


				// Opened only when at least one line was kept, so a sample in which every process
				// shows 0% touches no database; openRW comes before the inserts and close after
				// them.
				DatabaseCon mySqLiteAdapter = new DatabaseCon(context);
				mySqLiteAdapter.openRW();


				// One row per kept line, each tagged with the same YY, MM, DD, Time and lastid
				// from the caller, so all rows from one sample share those values.
				for (int a=0; a< arr.length; a++) {

					/* fixed column positions - a wider PID shifts the columns */
					String cpuP = arr[a].substring(8, 12);
					// Fixed columns, traced on a row laid out as "18629  0  12% R     1    1.5M
					// ...": columns 8 to 11 hold "  12", giving "12" without the percent sign, and
					// columns 21 to 27 hold "    1.5", giving "1.5" without its unit letter. A
					// kept line shorter than 28 characters throws here.
					String cpuM = arr[a].substring(21, 28);
					// Starts at the last space itself, so the stored name keeps one leading space,
					// " top" for the row above, and a name containing spaces keeps only its last
					// word.
					String cpuA = arr[a].substring(arr[a].lastIndexOf(" "), arr[a].length());

					// Only spaces are removed, so the values stay strings, and tabs or other
					// padding would remain.
					cpuP = cpuP.replace(" ","");
					cpuM = cpuM.replace(" ","");

					// Values are stored as text cut from fixed columns, so a row whose columns
					// have shifted stores whatever characters fall at those positions.
					mySqLiteAdapter.insertEvent(YY, MM, DD, Time, cpuP, cpuM, cpuA, lastid);

				}

				// Reached only after every insert has finished; an exception jumps straight to the
				// catch, which shows it as a long Toast prefixed "CpuPharse ".
				mySqLiteAdapter.close();
			}

		} catch (Exception e) { Toast.makeText(context, "CpuPharse " + e.toString(), Toast.LENGTH_LONG).show(); }
	}

}
