package com.cylalia.lib_core.common;

/**
 * Each constant carries the same code as the matching SportType constant, but the list stops at
 * COURSE(210) and leaves out 30 to 42 and 209. There is no lookup by code here, so turning a code
 * back into a constant means scanning values(), and codes above 210 have no match at all.
 */
public enum SportTypeLegacy {
    /**
     * Code 0 is a real constant here as well, separate from any sport.
     */
    PLACEHOLDER(0),
    // 走路
    WALK_TRAINING(1),
    // 跑步
    RUN_TRAINING(2),
    // 室内跑
    RUN_INSIDE_TRAINING(3),
    // 爬坡
    CLIMBING_TRAINING(4),
    // 越野跑
    CROSS_RUN_TRAINING(5),
    // 半马
    HALF_HORSE_TRAINING(6),
    // 全马
    MARATHON_TRAINING(7),
    // 跳绳
    JUMP_ROPE_TRAINING(8),

    // 羽毛球
    BADMINTON_TRAINING(9),
    // 篮球
    BASKETBALL_TRAINING(10),

    // 骑行
    CYCLING_TRAINING(11),

    // 滑冰
    SKATING_TRAINING(12),
    // 健身
    FITNESS_TRAINING(13),
    // 瑜伽
    YOGA_TRAINING(14),
    // 网球
    TENNIS_TRAINING(15),
    // 乒乓球
    PINGPONG_TRAINING(16),
    // 足球
    FOOTBALL_TRAINING(17),
    // 游泳
    SWIMMING_TRAINING(18),
    SEX_TRAINING(19),

    //室内骑行
    INDOOR_RIDING_TRAINING(20),
    //室内走路
    INDOOR_WALKING_TRAINING(21),

    //自由训练
    FREE_TRAINING(22),
    // 椭圆机
    ELLIPTICAL_MACHINE_TRAINING(23),
    // 地面运动
    FLOOR_EXERCISE_TRAINING(24),
    // 举重
    WEIGHTLIFTING(25),
    // 棒球
    BASEBALL(26),
    // 橄榄球
    RUGBY(27),
    // 曲棍球
    HOCKEY(28),
    // 开合跳
    OPENING_AND_CLOSING_JUMP(29),


    // 户外跑
    OUTDOOR_RUNNING(43),
    // 走路
    WALKING(44),
    // 跑步机
    TREADMILL(45),
    // 室内走路
    INDOOR_WALKING(46),

    // 越野跑
    TRAIL_RUNNING(47),
    // 步行
    WALK(48),
    // 操场跑
    PLAYGROUND_RUNNING(49),

    // 户外自行车
    OUTDOOR_CYCLING(50),
    // 室内自行车
    INDOOR_CYCLING(51),
    // 山地车
    MOUNTAIN_BIKE(52),
    // 小轮车
    BMX(53),

    // 泳池游泳
    SWIMMING_POOL(54),
    // 公开水域游泳
    OPEN_WATER_SWIMMING(55),
    // 蝶泳
    BUTTERFLY(56),
    // 花样游泳
    SYNCHRONIZED_SWIMMING(57),

    // 登山
    MOUNTAINEERING(58),
    // 户外徒步
    OUTDOOR_HIKING(59),
    // 定向越野
    ORIENTEERING(60),
    // 攀岩
    ROCK_CLIMBING(61),

    // 钓鱼
    FISHING(62),
    // 打猎
    HUNT(63),

    SKATEBOARD(64),
    ROLLER_SKATING(65),
    PARKOUR(66),
    // 全地形车
    ATV(67),
    // 摩托越野赛
    MOTOCROSS(68),

    // 椭圆机
    ELLIPTICAL_MACHINE(69),
    // 划船机
    ROWING_MACHINE(70),
    // 登山机
    STAIR_CLIMBER(71),
    // 踏步机
    STEPPER(72),
    // 动感单车
    SPINNING_BIKE(73),

    // 室内健身
    INDOOR_FITNESS(74),
    // 混合有氧
    MIXED_AEROBIC(75),

    //交叉训练
    CROSS_TRAINING(76),
    //健美操
    AEROBICS(77),
    //团体操
    GROUP_GYMNASTICS(78),
    //踢拳
    KICKBOXING(79),
    //力量训练
    STRENGTH_TRAINING(80),
    //踏步训练
    STEP_TRAINING(81),
    //核心训练
    CORE_TRAINING(82),
    //柔韧性训练
    FLEXIBILITY_TRAINING(83),
    //自由训练
    FREE_TRAINING_2(84),
    //高强度间歇训练
    HIGH_INTENSITY_INTERVAL_TRAINING(85),
    //瑜伽
    YOGA_2(86),
    //普拉提
    PILATES(87),
    //体操
    GYMNASTICS(88),

    //单杠
    HORIZONTAL_BAR(89),
    //双杠
    PARALLEL_BARS(90),
    //战绳
    BATTLE_ROPE(91),
    //拉伸
    STRETCH(92),

    // 广场舞
    SQUARE_DANCE(93),
    // 交谊舞
    BALLROOM_DANCING(94),
    // 肚皮舞
    BELLY_DANCE(95),
    BALLET(96),
    // 街舞
    HIP_HOP(97),
    ZUMBA(98),
    LATIN(99),
    JAZZ(100),
    /**
     * HIP_HOP(97) and HIP_HOP_DANCE(101) are distinct constants with distinct codes.
     */
    HIP_HOP_DANCE(101),
    POLE_DANCING(102),
    BREAKDANCE(103),
    FOLK_DANCE(104),
    DANCE(105),
    MODERN_DANCE(106),
    DISCO(107),
    TAP_DANCE(108),


    // 拳击
    BOXING(109),

    // 摔跤
    WRESTLING(110),


    //武术
    MARTIAL_ARTS(111),
    // 太极拳
    TAI_CHI(112),
    //泰拳
    MUAY_THAI(113),
    //柔道
    JUDO(114),
    //跆拳道
    TAEKWONDO(115),
    //空手道
    KARATE(116),
    //自由搏击
    FREE_SPARRING(117),

    //剑术
    SWORDSMANSHIP(118),
    //柔术
    JUJITSU(119),
    //击剑
    FENCING(120),

    // 足球
    FOOTBALL_2(121),
    // 沙滩足球
    BEACH_FOOTBALL(122),

    // 篮球
    BASKETBALL_2(123),
    // 排球
    VOLLEYBALL(124),
    // 沙滩排球
    BEACH_VOLLEYBALL(125),
    // 棒球
    BASEBALL_2(126),
    // 垒球
    SOFTBALL(127),
    // 足球
    FOOTBALL_3(128),
    // 曲棍球
    HOCKEY_2(129),
    // 乒乓球
    PING_PONG(130),
    // 羽毛球
    BADMINTON_2(131),
    // 网球
    TENNIS_2(132),

    //高尔夫挥杆
    GOLF_SWING(133),
    //壁球
    SQUASH(134),
    DOOR_KICK(135),
    //板球
    CRICKET(136),
    //手球
    HANDBALL(137),
    //保龄球
    BOWLING(138),
    //马球
    POLO(139),
    //墙球
    WALL_BALL(140),
    //台球
    BILLIARDS(141),
    //藤球
    TAKRAW(142),
    //躲避球
    DODGEBALL(143),
    //水球
    WATER_POLO(144),
    //冰球
    PUCK(145),
    //毽球
    SHUTTLECOCK(146),
    //室内足球
    INDOOR_SOCCER(147),
     //沙包
     SANDBAG(148),
    // 滚地球
    BOCCE(149),
    JAIBALL(150),
    // 地板球
    FLOORBALL(151),


    // 水上项目
    //户外泛舟
    OUTDOOR_BOATING(152),
    //帆船
    SAILING(153),

    //皮划艇
    KAYAK(154),
    //划船
    ROWING(155),
    //龙舟
    DRAGON_BOAT(156),
    //冲浪
    SURF(157),
    //风筝冲浪
    KITESURFING(158),
    //桨板
    PADDLE_BOARD(159),
    //室内冲浪
    INDOOR_SURFING(160),
    //漂流
    DRIFTING(161),
    //滑水
    WATERSKIING(162),
    //浮潜
    SNORKELING(163),

    //滑雪
    SKIS(164),
    //单板滑雪
    SNOWBOARD(165),
    //高山滑雪
    ALPINE_SKIING(166),
    //越野滑雪
    CROSS_COUNTRY_SKIING(167),
    DIRECTIONAL_SKI(168),
    //冬季两项
    BIATHLON(169),

    //冰雪运动
    //户外滑冰
    OUTDOOR_SKATING(170),
    //室内滑冰
    INDOOR_SKATING(171),
    //冰壶
    CURLING(172),

    //雪地车
    SNOWMOBILE(173),
    //雪橇
    SLED(174),
    //雪地摩托
    SNOWMOBILING(175),

    //雪鞋行走
    SNOWSHOEING(176),
    //呼啦圈
    HULAHOOP(177),
    //飞盘
    FRISBEE(178),
    //飞镖
    DARTS(179),
    //放风筝
    FLY_A_KITE(180),
    //拔河
    TUG_OF_WAR(181),
    //电竞
    ESPORTS(182),
    //婴儿车
    STROLLER(183),
    //秋千
    SWING(184),

    //沙狐球
    SHUFFLEBOARD(185),
    //桌上足球
    TABLE_SOCCER(186),

    //体感游戏
    SOMATOSENSORY_GAME(187),
    //国际象棋
    INTERNATIONAL_CHESS(188),
    //西洋跳棋
    CHECKERS(189),
    //围棋
    GO(190),
    //桥牌
    BRIDGE(191),
    //棋类
    BOARD_GAME(192),


    //铁人三项
    TRIATHLON(193),
    //复合动作
    COMPOUND_MOVEMENT(194),
    //跳绳
    JUMP_ROPE(195),
    //射箭
    ARCHERY(196),
    //马术运动
    EQUESTRIAN_SPORTS(197),
    //爬楼梯
    CLIMB_STAIRS(198),
    //驾车
    DRIVE(199),
    //健身
    FITNESS(200),
    //拼字运动
    PUZZLESPORT(201),


    //山地自行车
    MOUNTAINBIKING(202),


    OUTDOORWALKING(203),          //户外步行
    PUSH_UP(204),                  //俯卧撑
    SIT_UP(205),                 //仰卧起坐
    FREE_MOVEMENT(206),          //自由活动

    KICKING_SHUTTLECOCK(207),      //踢毽球
    FIN_SWIMMING(208),             //脚蹼游泳
    //课程
    COURSE(210);

    /**
     * Final and set once in the constructor; names ending in _2 or _3 repeat a sport but each
     * carries its own code.
     */
    private final int code;

    SportTypeLegacy(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
