package com.cylalia.lib_core.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes are not contiguous: 30 to 42 and 209 are unused, and the last is 999. ordinal() therefore
 * differs from the code, and conversion must go through getCode and fromCode.
 */
public enum SportType {
    /**
     * Code 0 is a real constant, so fromCode(0) returns placeholder rather than sportOther.
     */
    placeholder(0),
    walkTraining(1),                                   // 走路
    runTraining(2),                                    // 跑步
    runInsideTraining(3),                              // 室内跑
    climbingTraining(4),                               // 爬坡
    crossRunTraining(5),                               // 越野跑
    halfHorseTraining(6),                              // 半马
    marathonTraining(7),                               // 全马
    jumpRopeTraining(8),                               // 跳绳
    badmintonTraining(9),                              // 羽毛球
    basketballTraning(10),                             // 篮球
    cyclingTraining(11),                               // 骑行
    skatingTraining(12),                               // 滑冰
    fitnessTraining(13),                               // 健身
    yogaTraining(14),                                  // 瑜伽
    tennisTraining(15),                                // 网球
    pingpongTraining(16),                              // 乒乓球
    footballTraining(17),                              // 足球
    swimmingTraining(18),                              // 游泳
    sexTraining(19),
    indoorRidingTraining(20),                          // 室内骑行
    indoorWalkingTraining(21),                         // 室内走路
    freeTraining(22),                                  // 自由训练
    ellipticalMachineTraining(23),                     // 椭圆机
    floorExerciseTraining(24),                         // 地面运动
    weightlifting(25),                                 // 举重
    baseball(26),                                      // 棒球
    rugby(27),                                         // 橄榄球
    hockey(28),                                        // 曲棍球
    openingAndClosingJump(29),                         // 开合跳

    /**
     * Codes 30 to 42 have no constant here, although SportMappings still maps several of them.
     */
    outdoorrunning(43),                   //户外跑
    walking(44),                          //走路
    treadmill(45),                        //跑步机
    indoorwalking(46),                    //室内走路

    trailrunning(47),                   //越野跑
    walk(48),                             //步行
    playgroundrunning(49),               //操场跑
    outdoorcycling(50),                  //户外自行车
    indoorcycling(51),                   //室内自行车
    mountainbike(52),                    //山地车
    bmx(53),                             //小轮车
    swimmingpool(54),               //泳池游泳
    openwaterswimming(55),          //公开水域游泳
    butterfly(56),                        //蝶泳
    synchronizedswimming(57),       //花样游泳

    mountaineering(58),             //登山
    outdoorhiking(59),              //户外徒步
    orienteering(60),                 //定向越野
    rockclimbing(61),               //攀岩

    fishing(62),                    //钓鱼
    hunt(63),                       //打猎
    skateboard(64),                 //滑板
    rollerskating(65),             //轮滑
    parkour(66),                        //跑酷

    atv(67),                  //全地形车

    motocross(68),           //摩托车越野赛
    ellipticalmachine(69),        //椭圆机
    rowingmachine(70),            //划船机
    stairclimber(71),             //登山机
    stepper(72),                  //踏步机
    spinningbike(73),             //动感单车
    indoorfitness(74),              //室内健身
    mixedaerobic(75),                 //混合有氧

    crosstraining(76),                //交叉训练
    aerobics(77),                   //健美操
    groupgymnastics(78),          //团体操
    kickboxing(79),               //踢拳
    strengthtraining(80),         //力量训练
    steptraining(81),             //踏步训练
    coretraining(82),             //核心训练
    flexibilitytraining(83),      //柔韧性训练
    freetraining(84),           //自由训练
    highintensityintervaltraining(85),   //高强度间歇训练
    yoga(86),                         //瑜伽
    pilates(87),                //普拉提
    gymnastics(88),             //体操
    horizontalbar(89),          //单杠
    parallelbars(90),           //双杠
    battlerope(91),              //战绳
    stretch(92),                 //拉伸

    squaredance(93),              //广场舞
    ballroomdancing(94),            //交谊舞
    bellydance(95),                 //肚皮舞
    ballet(96),                        //芭蕾
    hiphop(97),                        //街舞
    zumba(98),                         //尊巴
    latin(99),                         //拉丁舞
    jazz(100),                         //爵士舞
    hiphopdance(101),                  //嘻哈舞
    poledancing(102),                  //钢管舞
    breakdance(103),                   //霹雳舞
    folkdance(104),                    //民族舞
    dance(105),                          //舞蹈
    moderndance(106),                    //现代舞
    disco(107),                          //迪斯科
    tapdance(108),                       //踢踏舞

    boxing(109),            //拳击
    wrestling(110),          //摔跤
    martialarts(111),       //武术
    taichi(112),             //太极拳
    muaythai(113),           //泰拳

    judo(114),               //柔道
    taekwondo(115),          //跆拳道
    karate(116),             //空手道
    freesparring(117),        //自由搏击

    swordsmanship(118),       //剑术
    jujitsu(119),            //柔术
    fencing(120),             //击剑

    // 球类运动
    football(121),                   //足球
    beachfootball(122),              //沙滩足球
    basketball(123),                 //篮球
    volleyball(124),                 //排球
    beachvolleyball(125),            //沙滩排球

    /**
     * The _n suffix separates repeated names. baseball(26) and baseball_n(126) have distinct
     * codes, so fromCode returns a different constant for each.
     */
    baseball_n(126),                 //棒球
    softball(127),                   //垒球
    football_n(128),                 //足球
    hockey_n(129),                   //曲棍球
    pingpong(130),                   //乒乓球
    badminton(131),                  //羽毛球
    tennis(132),                     //网球

    golfswing(133),                 //高尔夫挥杆
    squash(134),                    //壁球

    doorkick(135),
    cricket(136),                   //板球
    handball(137),                  //手球

    bowling(138),                   //保龄球
    polo(139),                      //马球
    waSnowmobilingllball(140),      //墙球
    billiards(141),                 //台球
    takraw(142),                    //藤球

    dodgeball(143),                 //躲避球
    waterpolo(144),                 //水球
    puck(145),                      //冰球
    shuttlecock(146),               //毽球
    indoorsoccer(147),              //室内足球

    sandbag(148),                   //沙包
    bocce(149),               //滚地球
    jaiball(150),
    floorball(151),                 //地板球

    // 水上项目
    outdoorboating(152),                //户外泛舟
    sailing(153),               //帆船
    kayak(154),                 //皮划艇
    rowing(155),                //划船
    dragonboat(156),            //龙舟
    surf(157),                         //冲浪
    kitesurfing(158),                  //风筝冲浪
    paddleboard(159),                  //桨板
    indoorsurfing(160),                       //室内冲浪
    drifting(161),                      //漂流
    waterskiing(162),                   //滑水
    snorkeling(163),                    //浮潜

    //冰雪运动
    skis(164),                 //滑雪
    snowboard(165),            //单板滑雪
    alpineskiing(166),         //高山滑雪
    crosscountryskiing(167),   //越野滑雪
    directionalski(168),
    biathlon(169),             //冬季两项

    //其他
    outdoorskating(170),                    //户外滑冰
    indoorskating(171),                    //室内滑冰
    curling(172),                          //冰壶
    snowmobile(173),               //雪地车
    sled(174),                     //雪橇
    snowmobiling(175),             //雪地摩托


    snowshoeing(176),             // 雪鞋行走
    hulahoop(177),                // 呼啦圈
    frisbee(178),                 // 飞盘

    darts(179),                //飞镖
    flyakite(180),             //放风筝
    tugofwar(181),             //拔河
    esports(182),              //电竞
    stroller(183),             //婴儿车
    swing(184),                //秋千

    shuffleboard(185),         //沙狐球
    tablesoccer(186),          //桌上足球


    somatosensorygame(187),    //体感游戏
    //智力项目
    internationalchess(188),           //国际象棋
    checkers(189),                //西洋跳棋
    go(190),                        //围棋
    bridge(191),          //桥牌
    boardgame(192),           //棋类

    triathlon(193),             //铁人三项
    compoundmovement(194),      //复合动作
    jumprope(195),              //跳绳
    archery(196),               //射箭
    equestriansports(197),        //马术运动
    climbstairs(198),            //爬楼梯
    drive(199),                  //驾车
    fitness(200),                //健身

    puzzleSport(201),            //拼字运动

    mountainBiking(202),         //山地自行车

    outdoorWalking(203),          //户外步行
    pushUp(204),                  //俯卧撑
    sitUp(205),                   //仰卧起坐
    freeMovement(206),            //自由活动

    kickingShuttlecock(207),      //踢毽球
    finSwimming(208),             //脚蹼游泳
    /**
     * Code 209 is skipped, so fromCode(209) yields sportOther.
     */
    course(210),                  //课程
    aerobicTraining(211),         //有氧训练
    fitnessTraining_n(212),       //健身训练
    teamTraining(213),            //团体训练
    aiTraining(214),              //AI训练

    /**
     * The segment codes 215 to 219 follow triathlon(193) as separate constants, and SportMappings
     * gives all of them the triathlon category and icon.
     */
    triathlonSwimming(215),              //铁人三项-游泳
    triathlonFirstTransition(216),       //铁人三项-第一次换项
    triathlonCycling(217),               //铁人三项-骑行
    triathlonSecondTransition(218),      //铁人三项-第二次换项
    triathlonRunning(219),               //铁人三项-跑步

    // 训练计划
    trainingPlanRunning(220),      // 跑步
    trainingPlanCycling(221),      // 骑行
    trainingPlanSwimming(222),     // 游泳

    trackAndField(223),
    physicalTraining(224),

    trampoline(225), //蹦床
    horseRiding(226), // 骑马
    gliding(227), // 滑翔
    parachuting(228), // 跳伞
    bungeeJumping(229), // 蹦极
    figureSkating(230),//花样滑冰

    shotPut(231),   //推铅球
    longJump(232),  //跳远
    highJump(233),  //跳高
    shooting(234),  //射击
    freeSparring_n(235),//自由搏击
    dumbbell(236),// 哑铃

    sportYogaBall(237),     //瑜伽球
    absStrengthening(238),  //腹部强化
    sitWakeUp(239),         //仰卧起坐
    waistlineTraining(240), //腰部训练
    chestBackWorkout(241),  //胸背训练
    lowerBodyTraining(242), //下肢训练


    /**
     * sportOther(243) is the fallback returned by fromCode for unknown codes, not other(999).
     */
    sportOther(243),                  //其他
    sportTraditionalStrengthTrain(244), //传统力量训练
    sportPickleball(245),             //匹克球
    sportOutdoorFootball(246),        //户外足球
    sportBalletBodyShaping(247),      //芭蕾塑形
    sportOutdoorBicycle(248),         //户外自行车
    sportIndoorBicycle(249),          //室内自行车
    sportMultisport(250),             //多项运动
    sportWallball(251),               //壁球
    sportLacrosse(252),               //长曲棍球
    sportAustralianFootball(253),     //澳式足球
    sportAmericanFootball(254),       //美式足球
    sportGolf(255),                   //高尔夫
    sportIndoorRowing(256),           //室内划船
    sportRowing(257),           //划船
    sportFitnessGames(258),           //健身游戏
    sportFunctionalStrengthTraining(259),            // 功能性力量训练
    sportClimbingStairs(260),             //爬楼梯
    sportFoamShaftFasciaRelease(261),             //泡沫轴筋膜放松
    sportIndoorRunning(262),           //室内跑
    sportOutdoorHockey(263),            //户外曲棍球
    sportIndoorHockey(264),            //室内曲棍球
    sportFlexibility(265),             //柔韧性

    sportHandcart(266),           //手推车
    sportWaterFitness(267),           //水中健身
    sportWaterSports(268),           //水上运动

    sportSoothingMeditationExercises(269),
    sportPedalTraining(270),
    sportSocialDance(271),
    sportLeisureSports(272),       //休闲运动
    sportSnowSports(273),          //雪上运动
    sportOpenWaterSwimming(274),   //开放水域游泳

    sportTidyUpAndRelax(275),            //整理放松

    /**
     * other(999) is a separate constant from sportOther; fromCode returns it only for exactly 999.
     */
    other(999);
    /**
     * Raw map from boxed Integer code to constant. get(code) autoboxes the int argument, so
     * lookups match the Integer keys stored in the static block.
     */
    private static final Map CODE_MAP;
    static {
        // Enum constants are built before this block runs, so values() already holds every
        // constant. put replaces an existing key, so if two constants shared a code the later one
        // would win.
        CODE_MAP = new HashMap();
        SportType[] all = values();
        int count = all.length;
        for(int index = 0; index < count; ++index) {
            SportType value = all[index];
            CODE_MAP.put(value.code, value);
        }
    }
    /**
     * Assigned only by the constructor; nothing in this enum writes it afterwards.
     */
    private int code;
    SportType(int code) {
        this.code = code;
    }
    /**
     * Never returns null. Unknown codes, including 30 to 42, 209 and negatives, all come back as
     * sportOther, so a caller cannot tell an unknown code from a real 243.
     */
    public static SportType fromCode(int code) {
        SportType sportType = (SportType)CODE_MAP.get(code);
        return sportType == null ? SportType.sportOther : sportType;  // 未知编码返回 sportOther
    }
    public int getCode() {
        return code;
    }
}
